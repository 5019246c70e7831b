package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melberix.octopus.R;

public abstract class ActivityLayoutBookingBinding extends ViewDataBinding {
  public final LinearLayout bookingSubject;
  public final TextView subtitleText;
  public final ImageView coverImage;
  public final LinearLayout bookingDatePicker;
  public final TextView titleText;
  public final RecyclerView secondListView;
  public final Button confirmButton;
  public final RecyclerView bookingPositionsList;
  public final FrameLayout datePickerContainer;

  protected ActivityLayoutBookingBinding(Object component, View root) {
    super(component, root, 0);
    bookingSubject = root.findViewById(R.id.booking_subject);
    subtitleText = root.findViewById(R.id.subtitle_text);
    coverImage = root.findViewById(R.id.cover_image);
    bookingDatePicker = root.findViewById(R.id.booking_date_picker);
    titleText = root.findViewById(R.id.title_text);
    secondListView = root.findViewById(R.id.second_list_view);
    confirmButton = root.findViewById(R.id.confirm_button);
    bookingPositionsList = root.findViewById(R.id.booking_positions_list);
    datePickerContainer = root.findViewById(R.id.date_picker_container);
  }

  public static ActivityLayoutBookingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLayoutBookingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_layout_booking, root, attachToRoot);
  }

  public static ActivityLayoutBookingBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_layout_booking);
  }
}
