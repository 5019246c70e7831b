package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class LayoutNetworkMobileDialogBindingImpl extends LayoutNetworkMobileDialogBinding {
  public LayoutNetworkMobileDialogBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
