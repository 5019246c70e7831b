package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class FragmentWebBinding extends ViewDataBinding {
  public final ConstraintLayout webContainer;

  protected FragmentWebBinding(Object component, View root) {
    super(component, root, 0);
    webContainer = root.findViewById(R.id.web_container);
  }

  public static FragmentWebBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentWebBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_web, root, attachToRoot);
  }

  public static FragmentWebBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_web);
  }
}
