package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentNoBookingBindingImpl extends FragmentNoBookingBinding {
  public FragmentNoBookingBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
