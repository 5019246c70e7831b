package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentClassRoomDisconnectBindingImpl extends FragmentClassRoomDisconnectBinding {
  public FragmentClassRoomDisconnectBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
