package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class ActivityMainBinding extends ViewDataBinding {
  public final Button showDialogView;

  protected ActivityMainBinding(Object component, View root) {
    super(component, root, 0);
    showDialogView = root.findViewById(R.id.show_dialog_view);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_main, root, attachToRoot);
  }

  public static ActivityMainBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_main);
  }
}
