package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentLandingPageBindingImpl extends FragmentLandingPageBinding {
  public FragmentLandingPageBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
