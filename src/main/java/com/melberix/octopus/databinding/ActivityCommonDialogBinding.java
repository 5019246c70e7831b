package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class ActivityCommonDialogBinding extends ViewDataBinding {
  public final ImageView commonBack;
  public final TextView commonTitleText;
  public final ImageView commonExit;
  public final ConstraintLayout titleMenuContainer;
  public final FrameLayout contentFrame;

  protected ActivityCommonDialogBinding(Object component, View root) {
    super(component, root, 0);
    commonBack = root.findViewById(R.id.common_back);
    commonTitleText = root.findViewById(R.id.common_title_text);
    commonExit = root.findViewById(R.id.common_exit);
    titleMenuContainer = root.findViewById(R.id.title_menu_container);
    contentFrame = root.findViewById(R.id.content_frame);
  }

  public static ActivityCommonDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCommonDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_common_dialog, root, attachToRoot);
  }

  public static ActivityCommonDialogBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_common_dialog);
  }
}
