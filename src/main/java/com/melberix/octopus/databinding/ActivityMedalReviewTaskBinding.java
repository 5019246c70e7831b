package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.melberix.octopus.R;

public abstract class ActivityMedalReviewTaskBinding extends ViewDataBinding {
  public final TabLayout tabLayout;
  public final ViewPager taskViewPager;

  protected ActivityMedalReviewTaskBinding(Object component, View root) {
    super(component, root, 0);
    tabLayout = root.findViewById(R.id.tab_layout);
    taskViewPager = root.findViewById(R.id.task_view_pager);
  }

  public static ActivityMedalReviewTaskBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMedalReviewTaskBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_medal_review_task, root, attachToRoot);
  }

  public static ActivityMedalReviewTaskBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_medal_review_task);
  }
}
