package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class FragmentLoginBinding extends ViewDataBinding {
  public final View topView;
  public final CheckBox loginPrivacyCheckbox;
  public final TextView agreementText;
  public final LayoutOtherLoginMethodsBinding otherLoginMethods;

  protected FragmentLoginBinding(Object component, View root) {
    super(component, root, 0);
    topView = root.findViewById(R.id.top_view);
    loginPrivacyCheckbox = root.findViewById(R.id.login_privacy_checkbox);
    agreementText = root.findViewById(R.id.agreement_text);
    otherLoginMethods = LayoutOtherLoginMethodsBinding.bind(root.findViewById(R.id.other_login_methods));
  }

  public static FragmentLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_login, root, attachToRoot);
  }

  public static FragmentLoginBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_login);
  }
}
