package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class FragmentAccountLoginBinding extends ViewDataBinding {
  public final EditText edAccount;
  public final EditText edPwd;
  public final FrameLayout passwordSwitchLayout;
  public final ImageView passwordSwitch;
  public final Button btnLogin;
  public final TextView btnPhone;

  protected FragmentAccountLoginBinding(Object component, View root) {
    super(component, root, 0);
    edAccount = root.findViewById(R.id.ed_account);
    edPwd = root.findViewById(R.id.ed_pwd);
    passwordSwitchLayout = root.findViewById(R.id.password_switch_layout);
    passwordSwitch = root.findViewById(R.id.password_switch);
    btnLogin = root.findViewById(R.id.btn_login);
    btnPhone = root.findViewById(R.id.btn_phone);
  }

  public static FragmentAccountLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentAccountLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_account_login, root, attachToRoot);
  }

  public static FragmentAccountLoginBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_account_login);
  }
}
