package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentNoCourseBindingImpl extends FragmentNoCourseBinding {
  public FragmentNoCourseBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
