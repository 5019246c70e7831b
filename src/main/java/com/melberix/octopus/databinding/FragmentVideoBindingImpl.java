package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentVideoBindingImpl extends FragmentVideoBinding {
  public FragmentVideoBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
