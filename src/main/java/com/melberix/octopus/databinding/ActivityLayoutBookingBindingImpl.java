package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityLayoutBookingBindingImpl extends ActivityLayoutBookingBinding {
  public ActivityLayoutBookingBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
