package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityTestMVPBindingImpl extends ActivityTestMVPBinding {
  public ActivityTestMVPBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
