package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityOperationMonitorBindingImpl extends ActivityOperationMonitorBinding {
  public ActivityOperationMonitorBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
