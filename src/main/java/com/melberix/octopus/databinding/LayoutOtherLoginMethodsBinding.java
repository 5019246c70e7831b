package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class LayoutOtherLoginMethodsBinding extends ViewDataBinding {
  public final ImageView qqImg;
  public final ImageView wechatImg;
  public final ImageView qrcodeImg;
  public final Group qqGroup;
  public final Group wechatGroup;

  protected LayoutOtherLoginMethodsBinding(Object component, View root) {
    super(component, root, 0);
    qqImg = root.findViewById(R.id.qq_img);
    wechatImg = root.findViewById(R.id.wechat_img);
    qrcodeImg = root.findViewById(R.id.qrcode_img);
    qqGroup = root.findViewById(R.id.qq_group);
    wechatGroup = root.findViewById(R.id.wechat_group);
  }

  public static LayoutOtherLoginMethodsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutOtherLoginMethodsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.layout_other_login_methods, root, attachToRoot);
  }

  public static LayoutOtherLoginMethodsBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.layout_other_login_methods);
  }
}
