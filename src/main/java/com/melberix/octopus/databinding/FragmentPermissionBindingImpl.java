package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentPermissionBindingImpl extends FragmentPermissionBinding {
  public FragmentPermissionBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
