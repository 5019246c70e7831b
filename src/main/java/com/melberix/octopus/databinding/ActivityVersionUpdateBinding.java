package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class ActivityVersionUpdateBinding extends ViewDataBinding {
  public final ImageView ivClose;
  public final TextView tvVersion;
  public final TextView tvDesc;
  public final Button ivDownload;

  protected ActivityVersionUpdateBinding(Object component, View root) {
    super(component, root, 0);
    ivClose = root.findViewById(R.id.iv_close);
    tvVersion = root.findViewById(R.id.tv_version);
    tvDesc = root.findViewById(R.id.tv_desc);
    ivDownload = root.findViewById(R.id.iv_download);
  }

  public static ActivityVersionUpdateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityVersionUpdateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_version_update, root, attachToRoot);
  }

  public static ActivityVersionUpdateBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_version_update);
  }
}
