package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;
import com.melberix.pythonmobile.PythonMobileView;

public abstract class FragmentPythonMobileBinding extends ViewDataBinding {
  public final PythonMobileView pythonMobileView;

  protected FragmentPythonMobileBinding(Object component, View root) {
    super(component, root, 0);
    pythonMobileView = root.findViewById(R.id.python_mobile_view);
  }

  public static FragmentPythonMobileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentPythonMobileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_python_mobile, root, attachToRoot);
  }

  public static FragmentPythonMobileBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_python_mobile);
  }
}
