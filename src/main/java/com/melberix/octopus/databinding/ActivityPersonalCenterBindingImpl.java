package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityPersonalCenterBindingImpl extends ActivityPersonalCenterBinding {
  public ActivityPersonalCenterBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
