package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentPermissionContentBindingImpl extends FragmentPermissionContentBinding {
  public FragmentPermissionContentBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
