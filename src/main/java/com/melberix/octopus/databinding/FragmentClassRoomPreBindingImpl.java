package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentClassRoomPreBindingImpl extends FragmentClassRoomPreBinding {
  public FragmentClassRoomPreBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
