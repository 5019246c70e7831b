package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentClassRoomWaitingBindingImpl extends FragmentClassRoomWaitingBinding {
  public FragmentClassRoomWaitingBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
