package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityPermissionDetailsBindingImpl extends ActivityPermissionDetailsBinding {
  public ActivityPermissionDetailsBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
