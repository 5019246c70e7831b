package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class LayoutNetworkErrDialogBindingImpl extends LayoutNetworkErrDialogBinding {
  public LayoutNetworkErrDialogBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
