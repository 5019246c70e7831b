package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityToolsDataCacheBindingImpl extends ActivityToolsDataCacheBinding {
  public ActivityToolsDataCacheBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
