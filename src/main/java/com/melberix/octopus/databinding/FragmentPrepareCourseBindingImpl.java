package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentPrepareCourseBindingImpl extends FragmentPrepareCourseBinding {
  public FragmentPrepareCourseBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
