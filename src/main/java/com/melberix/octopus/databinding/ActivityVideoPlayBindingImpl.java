package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityVideoPlayBindingImpl extends ActivityVideoPlayBinding {
  public ActivityVideoPlayBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
