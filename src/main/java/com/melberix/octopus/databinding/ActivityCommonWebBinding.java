package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class ActivityCommonWebBinding extends ViewDataBinding {
  protected ActivityCommonWebBinding(Object component, View root) {
    super(component, root, 0);
  }

  public static ActivityCommonWebBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCommonWebBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_common_web, root, attachToRoot);
  }

  public static ActivityCommonWebBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_common_web);
  }
}
