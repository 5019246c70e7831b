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

public abstract class ActivityCourseDetailBinding extends ViewDataBinding {
  public final com.melberix.octopus.module.home.ui.TrainerEggView a;
  public final View b;
  public final View c;
  public final TextView e;
  public final TextView f;
  public final TextView g;
  public final ImageView h;
  public final LinearLayout q;
  public final com.melberix.octopus.module.mycourse.ui.CourseDetailTaskView r;
  public final com.melberix.octopus.module.mycourse.ui.CourseDetailTaskView s;
  public final com.melberix.octopus.module.mycourse.ui.CourseDetailTaskView t;
  public final com.melberix.octopus.module.mycourse.ui.CourseDetailTaskView u;
  public final ImageView v;
  public final TextView w;
  public final TextView y;
  public final TextView z;
  public final com.melberix.octopus.module.home.ui.TaskRemainTimeView A;

  protected ActivityCourseDetailBinding(Object component, View root) {
    super(component, root, 0);
    a = root.findViewById(R.id.trainer_treasure);
    b = root.findViewById(R.id.no_work_layout);
    c = root.findViewById(R.id.work_layout);
    e = root.findViewById(R.id.empty_task_view);
    f = root.findViewById(R.id.course_time);
    g = root.findViewById(R.id.course_name);
    h = root.findViewById(R.id.course_cover);
    q = root.findViewById(R.id.task_container);
    r = root.findViewById(R.id.task_4);
    s = root.findViewById(R.id.task_1);
    t = root.findViewById(R.id.task_2);
    u = root.findViewById(R.id.task_3);
    v = root.findViewById(R.id.record_work_cover);
    w = root.findViewById(R.id.course_description);
    y = root.findViewById(R.id.record_work_name);
    z = root.findViewById(R.id.course_status);
    A = root.findViewById(R.id.reward_countdown);
  }

  public static ActivityCourseDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCourseDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_course_detail, root, attachToRoot);
  }

  public static ActivityCourseDetailBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_course_detail);
  }
}
