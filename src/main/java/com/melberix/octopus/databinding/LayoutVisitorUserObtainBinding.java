package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class LayoutVisitorUserObtainBinding extends ViewDataBinding {
  protected LayoutVisitorUserObtainBinding(Object component, View root) {
    super(component, root, 0);
  }

  public static LayoutVisitorUserObtainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutVisitorUserObtainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.layout_visitor_user_obtain, root, attachToRoot);
  }

  public static LayoutVisitorUserObtainBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.layout_visitor_user_obtain);
  }
}
