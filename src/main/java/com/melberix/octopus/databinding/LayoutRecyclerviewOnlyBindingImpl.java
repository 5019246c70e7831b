package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class LayoutRecyclerviewOnlyBindingImpl extends LayoutRecyclerviewOnlyBinding {
  public LayoutRecyclerviewOnlyBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
