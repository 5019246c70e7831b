package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityLocalRequestBindingImpl extends ActivityLocalRequestBinding {
  public ActivityLocalRequestBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
