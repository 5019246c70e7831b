package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityPointRecordDetailsBindingImpl extends ActivityPointRecordDetailsBinding {
  public ActivityPointRecordDetailsBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
