package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melberix.octopus.R;

public abstract class ActivityClassHistoryBinding extends ViewDataBinding {
  public final RecyclerView pointRecordTracksList;
  public final RecyclerView pointRecordList;
  public final View recordGroup;
  public final View noRecordGroup;

  protected ActivityClassHistoryBinding(Object component, View root) {
    super(component, root, 0);
    pointRecordTracksList = root.findViewById(R.id.point_record_tracks_list);
    pointRecordList = root.findViewById(R.id.point_record_list);
    recordGroup = root.findViewById(R.id.record_group);
    noRecordGroup = root.findViewById(R.id.no_record_group);
  }

  public static ActivityClassHistoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityClassHistoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_class_history, root, attachToRoot);
  }

  public static ActivityClassHistoryBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_class_history);
  }
}
