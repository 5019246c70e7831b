package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityCourseDetailBindingImpl extends ActivityCourseDetailBinding {
  public ActivityCourseDetailBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
