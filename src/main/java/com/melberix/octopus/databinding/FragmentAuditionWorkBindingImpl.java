package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentAuditionWorkBindingImpl extends FragmentAuditionWorkBinding {
  public FragmentAuditionWorkBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
