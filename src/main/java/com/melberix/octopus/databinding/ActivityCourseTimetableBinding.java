package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melberix.octopus.R;

public abstract class ActivityCourseTimetableBinding extends ViewDataBinding {
  public final com.melberix.widget.recyclerview.calendar.CourseCalendarView calendarView;
  public final RecyclerView recyclerList;
  public final FrameLayout contentContainer;
  public final View tipsContainer;
  public final LinearLayout llBottom;

  protected ActivityCourseTimetableBinding(Object component, View root) {
    super(component, root, 0);
    calendarView = root.findViewById(R.id.calendar_view);
    recyclerList = root.findViewById(R.id.recycler_list);
    contentContainer = root.findViewById(R.id.content_container);
    tipsContainer = root.findViewById(R.id.tips_container);
    llBottom = root.findViewById(R.id.ll_bottom);
  }

  public static ActivityCourseTimetableBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCourseTimetableBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_course_timetable, root, attachToRoot);
  }

  public static ActivityCourseTimetableBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_course_timetable);
  }
}
