package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityImagePreviewBindingImpl extends ActivityImagePreviewBinding {
  public ActivityImagePreviewBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
