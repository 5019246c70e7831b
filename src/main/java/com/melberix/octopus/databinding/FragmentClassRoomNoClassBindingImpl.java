package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentClassRoomNoClassBindingImpl extends FragmentClassRoomNoClassBinding {
  public FragmentClassRoomNoClassBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
