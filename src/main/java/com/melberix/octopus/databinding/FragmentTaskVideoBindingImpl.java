package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentTaskVideoBindingImpl extends FragmentTaskVideoBinding {
  public FragmentTaskVideoBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
