package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentPhonenumberLoginBindingImpl extends FragmentPhonenumberLoginBinding {
  public FragmentPhonenumberLoginBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
