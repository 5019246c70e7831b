package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentClassRoomQuestionBindingImpl extends FragmentClassRoomQuestionBinding {
  public FragmentClassRoomQuestionBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
