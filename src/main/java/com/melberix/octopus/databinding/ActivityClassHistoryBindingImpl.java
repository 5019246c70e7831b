package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityClassHistoryBindingImpl extends ActivityClassHistoryBinding {
  public ActivityClassHistoryBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
