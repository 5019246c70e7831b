package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityHistoryRankBindingImpl extends ActivityHistoryRankBinding {
  public ActivityHistoryRankBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
