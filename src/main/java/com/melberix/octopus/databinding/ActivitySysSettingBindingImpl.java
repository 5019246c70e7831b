package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivitySysSettingBindingImpl extends ActivitySysSettingBinding {
  public ActivitySysSettingBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
