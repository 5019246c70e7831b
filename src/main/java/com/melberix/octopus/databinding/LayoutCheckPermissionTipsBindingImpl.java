package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class LayoutCheckPermissionTipsBindingImpl extends LayoutCheckPermissionTipsBinding {
  public LayoutCheckPermissionTipsBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
