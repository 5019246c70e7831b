package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class FragmentClassRoomWaitingBinding extends ViewDataBinding {
  public final ImageView ivTips;

  protected FragmentClassRoomWaitingBinding(Object component, View root) {
    super(component, root, 0);
    ivTips = root.findViewById(R.id.iv_tips);
  }

  public static FragmentClassRoomWaitingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentClassRoomWaitingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_class_room_waiting, root, attachToRoot);
  }

  public static FragmentClassRoomWaitingBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_class_room_waiting);
  }
}
