package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class ActivityTestKittenBinding extends ViewDataBinding {
  public final Button b;

  protected ActivityTestKittenBinding(Object component, View root) {
    super(component, root, 0);
    b = root.findViewById(R.id.btn_play_video);
  }

  public static ActivityTestKittenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityTestKittenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_test_kitten, root, attachToRoot);
  }

  public static ActivityTestKittenBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_test_kitten);
  }
}
