package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class LayoutDialogGoPermissionsBinding extends ViewDataBinding {
  protected LayoutDialogGoPermissionsBinding(Object component, View root) {
    super(component, root, 0);
  }

  public static LayoutDialogGoPermissionsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutDialogGoPermissionsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.layout_dialog_go_permissions, root, attachToRoot);
  }

  public static LayoutDialogGoPermissionsBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.layout_dialog_go_permissions);
  }
}
