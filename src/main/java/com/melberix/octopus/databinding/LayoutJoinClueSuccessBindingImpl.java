package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class LayoutJoinClueSuccessBindingImpl extends LayoutJoinClueSuccessBinding {
  public LayoutJoinClueSuccessBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
