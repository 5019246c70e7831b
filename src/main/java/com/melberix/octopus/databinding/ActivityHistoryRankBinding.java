package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melberix.octopus.R;

public abstract class ActivityHistoryRankBinding extends ViewDataBinding {
  public final RecyclerView medalTypeRv;
  public final RecyclerView medalList;
  public final TextView emptyHistoryText;

  protected ActivityHistoryRankBinding(Object component, View root) {
    super(component, root, 0);
    medalTypeRv = root.findViewById(R.id.medal_type_rv);
    medalList = root.findViewById(R.id.medal_list);
    emptyHistoryText = root.findViewById(R.id.empty_history_text);
  }

  public static ActivityHistoryRankBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityHistoryRankBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_history_rank, root, attachToRoot);
  }

  public static ActivityHistoryRankBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_history_rank);
  }
}
