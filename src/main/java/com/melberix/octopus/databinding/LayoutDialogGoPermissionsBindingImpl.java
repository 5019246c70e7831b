package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class LayoutDialogGoPermissionsBindingImpl extends LayoutDialogGoPermissionsBinding {
  public LayoutDialogGoPermissionsBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
