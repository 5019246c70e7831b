package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentWebBindingImpl extends FragmentWebBinding {
  public FragmentWebBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
