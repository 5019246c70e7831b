package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentCourseTipsBindingImpl extends FragmentCourseTipsBinding {
  public FragmentCourseTipsBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
