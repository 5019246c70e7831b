package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class FragmentPermissionBinding extends ViewDataBinding {
  protected FragmentPermissionBinding(Object component, View root) {
    super(component, root, 0);
  }

  public static FragmentPermissionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentPermissionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_permission, root, attachToRoot);
  }

  public static FragmentPermissionBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_permission);
  }
}
