package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityTestBindingImpl extends ActivityTestBinding {
  public ActivityTestBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
