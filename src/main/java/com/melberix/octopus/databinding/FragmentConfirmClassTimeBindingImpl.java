package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentConfirmClassTimeBindingImpl extends FragmentConfirmClassTimeBinding {
  public FragmentConfirmClassTimeBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
