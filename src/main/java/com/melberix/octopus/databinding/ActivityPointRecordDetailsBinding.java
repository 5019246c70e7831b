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
import com.melberix.octopus.module.classhistory.ui.PointRecordTaskView;
import com.melberix.octopus.module.home.ui.TaskRemainTimeView;
import com.melberix.octopus.module.home.ui.TrainerEggView;

public abstract class ActivityPointRecordDetailsBinding extends ViewDataBinding {
  public final ImageView pointCover;
  public final TextView pointName;
  public final TextView pointTime;
  public final ImageView medal1;
  public final ImageView medal2;
  public final ImageView medal3;
  public final ImageView medal4;
  public final TrainerEggView trainerTreasure;
  public final TaskRemainTimeView rewardCountdown;
  public final LinearLayout taskContainer;
  public final PointRecordTaskView task1;
  public final PointRecordTaskView task2;
  public final PointRecordTaskView task3;
  public final PointRecordTaskView task4;
  public final TextView emptyTaskView;
  public final View noWorkLayout;
  public final View workLayout;
  public final ImageView recordWorkCover;
  public final TextView recordWorkName;

  protected ActivityPointRecordDetailsBinding(Object component, View root) {
    super(component, root, 0);
    pointCover = root.findViewById(R.id.point_cover);
    pointName = root.findViewById(R.id.point_name);
    pointTime = root.findViewById(R.id.point_time);
    medal1 = root.findViewById(R.id.medal_1);
    medal2 = root.findViewById(R.id.medal_2);
    medal3 = root.findViewById(R.id.medal_3);
    medal4 = root.findViewById(R.id.medal_4);
    trainerTreasure = root.findViewById(R.id.trainer_treasure);
    rewardCountdown = root.findViewById(R.id.reward_countdown);
    taskContainer = root.findViewById(R.id.task_container);
    task1 = root.findViewById(R.id.task_1);
    task2 = root.findViewById(R.id.task_2);
    task3 = root.findViewById(R.id.task_3);
    task4 = root.findViewById(R.id.task_4);
    emptyTaskView = root.findViewById(R.id.empty_task_view);
    noWorkLayout = root.findViewById(R.id.no_work_layout);
    workLayout = root.findViewById(R.id.work_layout);
    recordWorkCover = root.findViewById(R.id.record_work_cover);
    recordWorkName = root.findViewById(R.id.record_work_name);
  }

  public static ActivityPointRecordDetailsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPointRecordDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_point_record_details, root, attachToRoot);
  }

  public static ActivityPointRecordDetailsBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_point_record_details);
  }
}
