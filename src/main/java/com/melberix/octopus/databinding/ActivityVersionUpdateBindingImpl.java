package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityVersionUpdateBindingImpl extends ActivityVersionUpdateBinding {
  public ActivityVersionUpdateBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
