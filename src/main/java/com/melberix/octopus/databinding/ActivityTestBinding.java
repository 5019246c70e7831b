package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class ActivityTestBinding extends ViewDataBinding {
  public final Button a;
  public final Button b;
  public final Button c;
  public final Button d;
  public final Button e;
  public final Button f;
  public final Button g;

  protected ActivityTestBinding(Object component, View root) {
    super(component, root, 0);
    a = root.findViewById(R.id.btn_empty_click);
    b = root.findViewById(R.id.btn_send_text);
    c = root.findViewById(R.id.btn_heartbeat);
    d = root.findViewById(R.id.btn_send_emoji);
    e = root.findViewById(R.id.btn_send_image);
    f = root.findViewById(R.id.btn_send_audio);
    g = root.findViewById(R.id.btn_request_bitmap);
  }

  public static ActivityTestBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityTestBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_test, root, attachToRoot);
  }

  public static ActivityTestBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_test);
  }
}
