package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class LayoutMyCourseItemBindingImpl extends LayoutMyCourseItemBinding {
  public LayoutMyCourseItemBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
