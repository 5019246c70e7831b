package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class LayoutCheckPermissionTipsBinding extends ViewDataBinding {
  protected LayoutCheckPermissionTipsBinding(Object component, View root) {
    super(component, root, 0);
  }

  public static LayoutCheckPermissionTipsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutCheckPermissionTipsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.layout_check_permission_tips, root, attachToRoot);
  }

  public static LayoutCheckPermissionTipsBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.layout_check_permission_tips);
  }
}
