package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityMyCourseBindingImpl extends ActivityMyCourseBinding {
  public ActivityMyCourseBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
