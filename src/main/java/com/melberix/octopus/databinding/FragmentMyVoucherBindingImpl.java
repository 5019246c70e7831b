package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentMyVoucherBindingImpl extends FragmentMyVoucherBinding {
  public FragmentMyVoucherBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
