package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;
import com.melberix.octopus.module.home.ui.CourseNameView;
import com.melberix.octopus.module.home.ui.TaskRemainTimeView;
import com.melberix.octopus.module.home.ui.TaskView;
import com.melberix.octopus.module.home.ui.TrainerEggView;

public abstract class FragmentClassAttendanceBinding extends ViewDataBinding {
  public final FrameLayout attendanceTitleBg;
  public final ImageView attendanceTitle;
  public final CourseNameView course;
  public final TaskRemainTimeView homeRewardRemainTime;
  public final TaskView classTaskA;
  public final TaskView classTaskB;
  public final TaskView classTaskC;
  public final Flow medalFlow;
  public final FrameLayout layoutEmptyStudyTask;
  public final TrainerEggView trainerEgg;
  public final FrameLayout beginClassBtnPlaceholder;

  protected FragmentClassAttendanceBinding(Object component, View root) {
    super(component, root, 0);
    attendanceTitleBg = root.findViewById(R.id.attendance_title_bg);
    attendanceTitle = root.findViewById(R.id.attendance_title);
    course = root.findViewById(R.id.course);
    homeRewardRemainTime = root.findViewById(R.id.home_reward_remain_time);
    classTaskA = root.findViewById(R.id.class_task_a);
    classTaskB = root.findViewById(R.id.class_task_b);
    classTaskC = root.findViewById(R.id.class_task_c);
    medalFlow = root.findViewById(R.id.medal_flow);
    layoutEmptyStudyTask = root.findViewById(R.id.layout_empty_study_task);
    trainerEgg = root.findViewById(R.id.trainer_egg);
    beginClassBtnPlaceholder = root.findViewById(R.id.begin_class_btn_placeholder);
  }

  public static FragmentClassAttendanceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentClassAttendanceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_class_attendance, root, attachToRoot);
  }

  public static FragmentClassAttendanceBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_class_attendance);
  }
}
