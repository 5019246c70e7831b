package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentPersonalEditBindingImpl extends FragmentPersonalEditBinding {
  public FragmentPersonalEditBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
