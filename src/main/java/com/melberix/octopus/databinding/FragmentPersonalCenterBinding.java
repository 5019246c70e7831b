package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class FragmentPersonalCenterBinding extends ViewDataBinding {
  public final LinearLayout personalPortraitDetail;
  public final ImageView personalPortrait;
  public final TextView nickname;
  public final TextView personalId;
  public final LinearLayout accountManageParent;
  public final LinearLayout operationParent;
  public final LinearLayout deviceParent;
  public final LinearLayout customerServiceParent;
  public final TextView agreement;
  public final TextView privacy;
  public final TextView childPrivacy;
  public final TextView personalInfoProtect;
  public final TextView personalInfoCollect;
  public final TextView personalInfoShare;
  public final TextView versionCode;
  public final Button personalOut;

  protected FragmentPersonalCenterBinding(Object component, View root) {
    super(component, root, 0);
    personalPortraitDetail = root.findViewById(R.id.personal_portrait_detail);
    personalPortrait = root.findViewById(R.id.personal_portrait);
    nickname = root.findViewById(R.id.nickname);
    personalId = root.findViewById(R.id.personal_id);
    accountManageParent = root.findViewById(R.id.account_manage_parent);
    operationParent = root.findViewById(R.id.operation_parent);
    deviceParent = root.findViewById(R.id.device_parent);
    customerServiceParent = root.findViewById(R.id.customer_service_parent);
    agreement = root.findViewById(R.id.agreement);
    privacy = root.findViewById(R.id.privacy);
    childPrivacy = root.findViewById(R.id.child_privacy);
    personalInfoProtect = root.findViewById(R.id.personal_info_protect);
    personalInfoCollect = root.findViewById(R.id.personal_info_collect);
    personalInfoShare = root.findViewById(R.id.personal_info_share);
    versionCode = root.findViewById(R.id.version_code);
    personalOut = root.findViewById(R.id.personal_out);
  }

  public static FragmentPersonalCenterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentPersonalCenterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_personal_center, root, attachToRoot);
  }

  public static FragmentPersonalCenterBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_personal_center);
  }
}
