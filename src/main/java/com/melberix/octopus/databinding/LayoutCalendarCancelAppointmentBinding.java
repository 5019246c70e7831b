package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class LayoutCalendarCancelAppointmentBinding extends ViewDataBinding {
  protected LayoutCalendarCancelAppointmentBinding(Object component, View root) {
    super(component, root, 0);
  }

  public static LayoutCalendarCancelAppointmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutCalendarCancelAppointmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.layout_calendar_cancel_appointment, root, attachToRoot);
  }

  public static LayoutCalendarCancelAppointmentBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.layout_calendar_cancel_appointment);
  }
}
