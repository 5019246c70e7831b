package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentClassAttendanceBindingImpl extends FragmentClassAttendanceBinding {
  public FragmentClassAttendanceBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
