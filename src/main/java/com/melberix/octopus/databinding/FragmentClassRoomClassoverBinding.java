package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class FragmentClassRoomClassoverBinding extends ViewDataBinding {
  public final ImageView ivLeave;

  protected FragmentClassRoomClassoverBinding(Object component, View root) {
    super(component, root, 0);
    ivLeave = root.findViewById(R.id.iv_leave);
  }

  public static FragmentClassRoomClassoverBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentClassRoomClassoverBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_class_room_classover, root, attachToRoot);
  }

  public static FragmentClassRoomClassoverBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_class_room_classover);
  }
}
