package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class LayoutRecyclerviewWithRefreshBindingImpl extends LayoutRecyclerviewWithRefreshBinding {
  public LayoutRecyclerviewWithRefreshBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
