package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class ActivityLoginPermissionBinding extends ViewDataBinding {
  public final Button loginPermissionOkBtn;

  protected ActivityLoginPermissionBinding(Object component, View root) {
    super(component, root, 0);
    loginPermissionOkBtn = root.findViewById(R.id.login_permission_ok_btn);
  }

  public static ActivityLoginPermissionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLoginPermissionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_login_permission, root, attachToRoot);
  }

  public static ActivityLoginPermissionBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_login_permission);
  }
}
