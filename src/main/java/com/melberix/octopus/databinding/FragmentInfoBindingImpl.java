package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentInfoBindingImpl extends FragmentInfoBinding {
  public FragmentInfoBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
