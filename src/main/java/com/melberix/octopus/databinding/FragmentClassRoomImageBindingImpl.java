package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentClassRoomImageBindingImpl extends FragmentClassRoomImageBinding {
  public FragmentClassRoomImageBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
