package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class FragmentPhonenumberLoginBinding extends ViewDataBinding {
  public final EditText edPhonenumber;
  public final EditText edCaptcha;
  public final TextView requestCaptcha;
  public final Button btnLogin;
  public final TextView switchAccountLogin;

  protected FragmentPhonenumberLoginBinding(Object component, View root) {
    super(component, root, 0);
    edPhonenumber = root.findViewById(R.id.ed_phonenumber);
    edCaptcha = root.findViewById(R.id.ed_captcha);
    requestCaptcha = root.findViewById(R.id.request_captcha);
    btnLogin = root.findViewById(R.id.btn_login);
    switchAccountLogin = root.findViewById(R.id.switch_account_login);
  }

  public static FragmentPhonenumberLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentPhonenumberLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_phonenumber_login, root, attachToRoot);
  }

  public static FragmentPhonenumberLoginBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_phonenumber_login);
  }
}
