package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityPreviewWebBindingImpl extends ActivityPreviewWebBinding {
  public ActivityPreviewWebBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
