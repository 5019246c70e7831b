package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityCommonWebBindingImpl extends ActivityCommonWebBinding {
  public ActivityCommonWebBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
