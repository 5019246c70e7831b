package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class FragmentNoBookingBinding extends ViewDataBinding {
  public final Button bookingNowBtn;

  protected FragmentNoBookingBinding(Object component, View root) {
    super(component, root, 0);
    bookingNowBtn = root.findViewById(R.id.booking_now_btn);
  }

  public static FragmentNoBookingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentNoBookingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_no_booking, root, attachToRoot);
  }

  public static FragmentNoBookingBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_no_booking);
  }
}
