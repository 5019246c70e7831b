package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class LayoutMyCourseSectionBinding extends ViewDataBinding {
  protected LayoutMyCourseSectionBinding(Object component, View root) {
    super(component, root, 0);
  }

  public static LayoutMyCourseSectionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutMyCourseSectionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.layout_my_course_section, root, attachToRoot);
  }

  public static LayoutMyCourseSectionBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.layout_my_course_section);
  }
}
