package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melberix.octopus.R;

public abstract class ActivityAppNoticeBinding extends ViewDataBinding {
  public final View b;
  public final View c;
  public final ImageView d;
  public final RecyclerView e;
  public final View f;
  public final TextView g;
  public final TextView h;
  public final TextView i;

  protected ActivityAppNoticeBinding(Object component, View root) {
    super(component, root, 0);
    b = root.findViewById(R.id.layout_notice_content);
    c = root.findViewById(R.id.layout_notice_empty);
    d = root.findViewById(R.id.iv_notice_cover);
    e = root.findViewById(R.id.rv_notice_list);
    f = root.findViewById(R.id.layout_notice_detail);
    g = root.findViewById(R.id.tv_notice_content);
    h = root.findViewById(R.id.tv_notice_link);
    i = root.findViewById(R.id.tv_notice_time);
  }

  public static ActivityAppNoticeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAppNoticeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_app_notice, root, attachToRoot);
  }

  public static ActivityAppNoticeBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_app_notice);
  }
}
