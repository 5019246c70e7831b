package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityAppNoticeBindingImpl extends ActivityAppNoticeBinding {
  public ActivityAppNoticeBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
