package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityCommonDialogBindingImpl extends ActivityCommonDialogBinding {
  public ActivityCommonDialogBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
