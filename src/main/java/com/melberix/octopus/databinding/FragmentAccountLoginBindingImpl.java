package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentAccountLoginBindingImpl extends FragmentAccountLoginBinding {
  public FragmentAccountLoginBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
