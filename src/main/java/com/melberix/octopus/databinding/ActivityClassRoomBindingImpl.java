package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityClassRoomBindingImpl extends ActivityClassRoomBinding {
  public ActivityClassRoomBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
