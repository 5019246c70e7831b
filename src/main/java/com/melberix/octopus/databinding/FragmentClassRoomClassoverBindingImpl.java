package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentClassRoomClassoverBindingImpl extends FragmentClassRoomClassoverBinding {
  public FragmentClassRoomClassoverBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
