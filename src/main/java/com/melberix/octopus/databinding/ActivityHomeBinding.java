package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class ActivityHomeBinding extends ViewDataBinding {
  public final View homeProfileBg;
  public final ImageView homeProfileIcon;
  public final TextView profileName;
  public final ImageView homeRankingBtn;
  public final View rewardTips;
  public final ImageView creationActivityPre;
  public final ImageView homeNoticeBtn;
  public final View noticeTips;
  public final ImageView homeRefreshBtn;
  public final FrameLayout homeLeftCardFrame;
  public final FrameLayout homeRightCardFrame;
  public final FrameLayout landingPageFrame;
  public final ImageView toolsImg;
  public final ImageView classHistoryImg;
  public final ImageView myCourses;
  public final ImageView timeTableImg;

  protected ActivityHomeBinding(Object component, View root) {
    super(component, root, 0);
    homeProfileBg = root.findViewById(R.id.home_profile_bg);
    homeProfileIcon = root.findViewById(R.id.home_profile_icon);
    profileName = root.findViewById(R.id.profile_name);
    homeRankingBtn = root.findViewById(R.id.home_ranking_btn);
    rewardTips = root.findViewById(R.id.reward_tips);
    creationActivityPre = root.findViewById(R.id.creation_activity_pre);
    homeNoticeBtn = root.findViewById(R.id.home_notice_btn);
    noticeTips = root.findViewById(R.id.notice_tips);
    homeRefreshBtn = root.findViewById(R.id.home_refresh_btn);
    homeLeftCardFrame = root.findViewById(R.id.home_left_card_frame);
    homeRightCardFrame = root.findViewById(R.id.home_right_card_frame);
    landingPageFrame = root.findViewById(R.id.landing_page_frame);
    toolsImg = root.findViewById(R.id.tools_img);
    classHistoryImg = root.findViewById(R.id.class_history_img);
    myCourses = root.findViewById(R.id.my_courses);
    timeTableImg = root.findViewById(R.id.time_table_img);
  }

  public static ActivityHomeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityHomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_home, root, attachToRoot);
  }

  public static ActivityHomeBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_home);
  }
}
