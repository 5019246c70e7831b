package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentAccountManageBindingImpl extends FragmentAccountManageBinding {
  public FragmentAccountManageBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
