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

public abstract class FragmentBindPhoneBinding extends ViewDataBinding {
  public final EditText edPhonenumber;
  public final EditText edCaptcha;
  public final TextView requestCaptcha;
  public final Button btnBindPhone;
  public final TextView skipBindPhoneText;

  protected FragmentBindPhoneBinding(Object component, View root) {
    super(component, root, 0);
    edPhonenumber = root.findViewById(R.id.ed_phonenumber);
    edCaptcha = root.findViewById(R.id.ed_captcha);
    requestCaptcha = root.findViewById(R.id.request_captcha);
    btnBindPhone = root.findViewById(R.id.btn_bind_phone);
    skipBindPhoneText = root.findViewById(R.id.skip_bind_phone_text);
  }

  public static FragmentBindPhoneBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentBindPhoneBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_bind_phone, root, attachToRoot);
  }

  public static FragmentBindPhoneBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_bind_phone);
  }
}
