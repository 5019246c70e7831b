package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityApiDataBindingImpl extends ActivityApiDataBinding {
  public ActivityApiDataBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
