package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentOperationMonitorBindingImpl extends FragmentOperationMonitorBinding {
  public FragmentOperationMonitorBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
