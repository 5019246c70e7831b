package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class LayoutCreatorToolsDialogBindingImpl extends LayoutCreatorToolsDialogBinding {
  public LayoutCreatorToolsDialogBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
