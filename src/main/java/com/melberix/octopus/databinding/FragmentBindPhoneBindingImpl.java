package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentBindPhoneBindingImpl extends FragmentBindPhoneBinding {
  public FragmentBindPhoneBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
