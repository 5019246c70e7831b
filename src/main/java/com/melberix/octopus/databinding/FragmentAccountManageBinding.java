package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class FragmentAccountManageBinding extends ViewDataBinding {
  public final LinearLayout bindParent;
  public final TextView phoneText;
  public final LinearLayout pwdParent;
  public final TextView passwordText;
  public final LinearLayout wechatParent;
  public final TextView wechatText;
  public final LinearLayout qqParent;
  public final TextView qqText;
  public final LinearLayout zhuxiaoParent;

  protected FragmentAccountManageBinding(Object component, View root) {
    super(component, root, 0);
    bindParent = root.findViewById(R.id.bind_parent);
    phoneText = root.findViewById(R.id.phone_text);
    pwdParent = root.findViewById(R.id.pwd_parent);
    passwordText = root.findViewById(R.id.password_text);
    wechatParent = root.findViewById(R.id.wechat_parent);
    wechatText = root.findViewById(R.id.wechat_text);
    qqParent = root.findViewById(R.id.qq_parent);
    qqText = root.findViewById(R.id.qq_text);
    zhuxiaoParent = root.findViewById(R.id.zhuxiao_parent);
  }

  public static FragmentAccountManageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentAccountManageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_account_manage, root, attachToRoot);
  }

  public static FragmentAccountManageBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_account_manage);
  }
}
