package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class FragmentOperationMonitorBinding extends ViewDataBinding {
  public final TextView personalContent;

  protected FragmentOperationMonitorBinding(Object component, View root) {
    super(component, root, 0);
    personalContent = root.findViewById(R.id.personal_content);
  }

  public static FragmentOperationMonitorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentOperationMonitorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_operation_monitor, root, attachToRoot);
  }

  public static FragmentOperationMonitorBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_operation_monitor);
  }
}
