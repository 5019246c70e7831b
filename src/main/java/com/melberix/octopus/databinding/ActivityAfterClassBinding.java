package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class ActivityAfterClassBinding extends ViewDataBinding {
  public final FrameLayout containerFragment;
  public final com.melberix.octopus.module.afterclass.widget.AfterClassController afterClassController;
  public final ImageView ivSmallExit;
  public final ImageView ivExtend;
  public final ImageView ivExpandBack;
  public final LinearLayout llRight;
  public final View viewLine;

  protected ActivityAfterClassBinding(Object component, View root) {
    super(component, root, 0);
    containerFragment = root.findViewById(R.id.container_fragment);
    afterClassController = root.findViewById(R.id.after_class_controller);
    ivSmallExit = root.findViewById(R.id.iv_small_exit);
    ivExtend = root.findViewById(R.id.iv_extend);
    ivExpandBack = root.findViewById(R.id.iv_expand_back);
    llRight = root.findViewById(R.id.ll_right);
    viewLine = root.findViewById(R.id.view_line);
  }

  public static ActivityAfterClassBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAfterClassBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_after_class, root, attachToRoot);
  }

  public static ActivityAfterClassBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_after_class);
  }
}
