package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityMyMedalBindingImpl extends ActivityMyMedalBinding {
  public ActivityMyMedalBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
