package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class LayoutEmptyBindingImpl extends LayoutEmptyBinding {
  public LayoutEmptyBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
