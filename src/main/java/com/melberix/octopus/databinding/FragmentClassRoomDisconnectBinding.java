package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class FragmentClassRoomDisconnectBinding extends ViewDataBinding {
  public final ImageView ivRefresh;

  protected FragmentClassRoomDisconnectBinding(Object component, View root) {
    super(component, root, 0);
    ivRefresh = root.findViewById(R.id.iv_refresh);
  }

  public static FragmentClassRoomDisconnectBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentClassRoomDisconnectBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_class_room_disconnect, root, attachToRoot);
  }

  public static FragmentClassRoomDisconnectBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_class_room_disconnect);
  }
}
