package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityTestKittenBindingImpl extends ActivityTestKittenBinding {
  public ActivityTestKittenBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
