package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class LayoutMyCourseSectionBindingImpl extends LayoutMyCourseSectionBinding {
  public LayoutMyCourseSectionBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
