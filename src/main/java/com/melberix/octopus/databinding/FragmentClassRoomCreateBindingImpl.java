package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentClassRoomCreateBindingImpl extends FragmentClassRoomCreateBinding {
  public FragmentClassRoomCreateBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
