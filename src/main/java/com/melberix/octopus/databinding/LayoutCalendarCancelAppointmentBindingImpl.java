package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class LayoutCalendarCancelAppointmentBindingImpl extends LayoutCalendarCancelAppointmentBinding {
  public LayoutCalendarCancelAppointmentBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
