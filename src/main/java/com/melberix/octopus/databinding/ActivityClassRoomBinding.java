package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.im.ui.IMController;
import com.melberix.octopus.R;

public abstract class ActivityClassRoomBinding extends ViewDataBinding {
  public final IMController imController;
  public final FrameLayout containerFragment;
  public final Space imSpace;
  public final FrameLayout containerCreate;
  public final FrameLayout containerRestFragment;
  public final TextView tvScreenBtn;
  public final View switchContainer;
  public final Switch switchRy;
  public final Switch switchHx;
  public final Button btnPop;

  protected ActivityClassRoomBinding(Object component, View root) {
    super(component, root, 0);
    imController = root.findViewById(R.id.im_controller);
    containerFragment = root.findViewById(R.id.container_fragment);
    imSpace = root.findViewById(R.id.im_space);
    containerCreate = root.findViewById(R.id.container_create);
    containerRestFragment = root.findViewById(R.id.container_rest_fragment);
    tvScreenBtn = root.findViewById(R.id.tv_screen_btn);
    switchContainer = root.findViewById(R.id.switch_container);
    switchRy = root.findViewById(R.id.switch_ry);
    switchHx = root.findViewById(R.id.switch_hx);
    btnPop = root.findViewById(R.id.btn_pop);
  }

  public static ActivityClassRoomBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityClassRoomBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_class_room, root, attachToRoot);
  }

  public static ActivityClassRoomBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_class_room);
  }
}
