package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class FragmentClassRoomPreBinding extends ViewDataBinding {
  public final LinearLayout layoutRoot;
  public final TextView tvTitle;
  public final TextView tvDesc;
  public final ImageView ivCountdownBg;
  public final TextView tvTip;

  protected FragmentClassRoomPreBinding(Object component, View root) {
    super(component, root, 0);
    layoutRoot = root.findViewById(R.id.layout_root);
    tvTitle = root.findViewById(R.id.tv_title);
    tvDesc = root.findViewById(R.id.tv_desc);
    ivCountdownBg = root.findViewById(R.id.iv_countdown_bg);
    tvTip = root.findViewById(R.id.tv_tip);
  }

  public static FragmentClassRoomPreBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentClassRoomPreBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_class_room_pre, root, attachToRoot);
  }

  public static FragmentClassRoomPreBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_class_room_pre);
  }
}
