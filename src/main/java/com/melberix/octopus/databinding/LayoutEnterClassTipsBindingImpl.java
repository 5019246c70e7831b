package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class LayoutEnterClassTipsBindingImpl extends LayoutEnterClassTipsBinding {
  public LayoutEnterClassTipsBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
