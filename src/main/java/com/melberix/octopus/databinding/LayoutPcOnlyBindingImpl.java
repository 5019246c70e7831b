package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class LayoutPcOnlyBindingImpl extends LayoutPcOnlyBinding {
  public LayoutPcOnlyBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
