package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melberix.octopus.R;

public abstract class ActivityMyMedalBinding extends ViewDataBinding {
  public final RecyclerView myMedalRv;
  public final View rankingHeader;
  public final TextView rankingTitle;
  public final ImageView rankingExplain;
  public final View rankingLayout;
  public final TextView myRank;
  public final TextView myRankUnit;
  public final TextView myMedalCount;
  public final TextView myMedalUnit;
  public final TextView topTitle;
  public final RecyclerView topRv;
  public final TextView topEmpty;
  public final View historyTopParent;
  public final View networkError;

  protected ActivityMyMedalBinding(Object component, View root) {
    super(component, root, 0);
    myMedalRv = root.findViewById(R.id.my_medal_rv);
    rankingHeader = root.findViewById(R.id.ranking_header);
    rankingTitle = root.findViewById(R.id.ranking_title);
    rankingExplain = root.findViewById(R.id.ranking_explain);
    rankingLayout = root.findViewById(R.id.ranking_layout);
    myRank = root.findViewById(R.id.my_rank);
    myRankUnit = root.findViewById(R.id.my_rank_unit);
    myMedalCount = root.findViewById(R.id.my_medal_count);
    myMedalUnit = root.findViewById(R.id.my_medal_unit);
    topTitle = root.findViewById(R.id.top_title);
    topRv = root.findViewById(R.id.top_rv);
    topEmpty = root.findViewById(R.id.top_empty);
    historyTopParent = root.findViewById(R.id.history_top_parent);
    networkError = root.findViewById(R.id.network_error);
  }

  public static ActivityMyMedalBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMyMedalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_my_medal, root, attachToRoot);
  }

  public static ActivityMyMedalBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_my_medal);
  }
}
