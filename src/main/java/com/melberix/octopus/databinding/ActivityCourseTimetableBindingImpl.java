package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityCourseTimetableBindingImpl extends ActivityCourseTimetableBinding {
  public ActivityCourseTimetableBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
