package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class FragmentMyMedalBinding extends ViewDataBinding {
  protected FragmentMyMedalBinding(Object component, View root) {
    super(component, root, 0);
  }

  public static FragmentMyMedalBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMyMedalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_my_medal, root, attachToRoot);
  }

  public static FragmentMyMedalBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_my_medal);
  }
}
