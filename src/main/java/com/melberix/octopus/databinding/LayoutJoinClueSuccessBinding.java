package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class LayoutJoinClueSuccessBinding extends ViewDataBinding {
  protected LayoutJoinClueSuccessBinding(Object component, View root) {
    super(component, root, 0);
  }

  public static LayoutJoinClueSuccessBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutJoinClueSuccessBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.layout_join_clue_success, root, attachToRoot);
  }

  public static LayoutJoinClueSuccessBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.layout_join_clue_success);
  }
}
