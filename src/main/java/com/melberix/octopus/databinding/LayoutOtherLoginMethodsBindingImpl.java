package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class LayoutOtherLoginMethodsBindingImpl extends LayoutOtherLoginMethodsBinding {
  public LayoutOtherLoginMethodsBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
