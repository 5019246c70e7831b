package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentKittenBindingImpl extends FragmentKittenBinding {
  public FragmentKittenBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
