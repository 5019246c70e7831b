package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityMyVoucherBindingImpl extends ActivityMyVoucherBinding {
  public ActivityMyVoucherBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
