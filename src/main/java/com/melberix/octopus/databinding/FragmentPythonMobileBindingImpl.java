package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentPythonMobileBindingImpl extends FragmentPythonMobileBinding {
  public FragmentPythonMobileBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
