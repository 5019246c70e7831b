package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class FragmentPrepareCourseBinding extends ViewDataBinding {
  public final TextView preparePermissionTip;
  public final ImageView preparePermissionDetailsBtn;
  public final ImageView guideVideoCoverLeft;
  public final ImageView playBtnLeft;
  public final TextView guideVideoTitleLeft;
  public final ImageView guideVideoCoverRight;
  public final ImageView playBtnRight;
  public final TextView guideVideoTitleRight;

  protected FragmentPrepareCourseBinding(Object component, View root) {
    super(component, root, 0);
    preparePermissionTip = root.findViewById(R.id.prepare_permission_tip);
    preparePermissionDetailsBtn = root.findViewById(R.id.prepare_permission_details_btn);
    guideVideoCoverLeft = root.findViewById(R.id.guide_video_cover_left);
    playBtnLeft = root.findViewById(R.id.play_btn_left);
    guideVideoTitleLeft = root.findViewById(R.id.guide_video_title_left);
    guideVideoCoverRight = root.findViewById(R.id.guide_video_cover_right);
    playBtnRight = root.findViewById(R.id.play_btn_right);
    guideVideoTitleRight = root.findViewById(R.id.guide_video_title_right);
  }

  public static FragmentPrepareCourseBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentPrepareCourseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_prepare_course, root, attachToRoot);
  }

  public static FragmentPrepareCourseBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_prepare_course);
  }
}
