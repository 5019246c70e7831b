package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityTestExtendRootBindingImpl extends ActivityTestExtendRootBinding {
  public ActivityTestExtendRootBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
