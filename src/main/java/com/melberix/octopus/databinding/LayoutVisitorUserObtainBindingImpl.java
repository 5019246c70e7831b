package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class LayoutVisitorUserObtainBindingImpl extends LayoutVisitorUserObtainBinding {
  public LayoutVisitorUserObtainBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
