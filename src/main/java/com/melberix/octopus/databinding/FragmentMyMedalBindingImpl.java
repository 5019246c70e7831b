package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentMyMedalBindingImpl extends FragmentMyMedalBinding {
  public FragmentMyMedalBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
