package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityAfterClassBindingImpl extends ActivityAfterClassBinding {
  public ActivityAfterClassBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
