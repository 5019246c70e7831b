package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class ActivityPreviewWebBinding extends ViewDataBinding {
  protected ActivityPreviewWebBinding(Object component, View root) {
    super(component, root, 0);
  }

  public static ActivityPreviewWebBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPreviewWebBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_preview_web, root, attachToRoot);
  }

  public static ActivityPreviewWebBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_preview_web);
  }
}
