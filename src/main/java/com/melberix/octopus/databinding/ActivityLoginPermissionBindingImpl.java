package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityLoginPermissionBindingImpl extends ActivityLoginPermissionBinding {
  public ActivityLoginPermissionBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
