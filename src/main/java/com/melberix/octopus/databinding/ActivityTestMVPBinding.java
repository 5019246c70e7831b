package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class ActivityTestMVPBinding extends ViewDataBinding {
  protected ActivityTestMVPBinding(Object component, View root) {
    super(component, root, 0);
  }

  public static ActivityTestMVPBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityTestMVPBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_test_m_v_p, root, attachToRoot);
  }

  public static ActivityTestMVPBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_test_m_v_p);
  }
}
