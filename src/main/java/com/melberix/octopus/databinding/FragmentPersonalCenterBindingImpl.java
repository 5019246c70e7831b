package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentPersonalCenterBindingImpl extends FragmentPersonalCenterBinding {
  public FragmentPersonalCenterBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
