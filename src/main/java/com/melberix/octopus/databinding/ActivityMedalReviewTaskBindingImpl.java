package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityMedalReviewTaskBindingImpl extends ActivityMedalReviewTaskBinding {
  public ActivityMedalReviewTaskBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
