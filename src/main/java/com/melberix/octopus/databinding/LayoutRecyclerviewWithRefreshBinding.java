package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class LayoutRecyclerviewWithRefreshBinding extends ViewDataBinding {
  protected LayoutRecyclerviewWithRefreshBinding(Object component, View root) {
    super(component, root, 0);
  }

  public static LayoutRecyclerviewWithRefreshBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutRecyclerviewWithRefreshBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.layout_recyclerview_with_refresh, root, attachToRoot);
  }

  public static LayoutRecyclerviewWithRefreshBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.layout_recyclerview_with_refresh);
  }
}
