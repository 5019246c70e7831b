package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melberix.octopus.R;

public abstract class FragmentTaskVideoBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  protected FragmentTaskVideoBinding(Object component, View root) {
    super(component, root, 0);
    recyclerView = root.findViewById(R.id.recycler_view);
  }

  public static FragmentTaskVideoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentTaskVideoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_task_video, root, attachToRoot);
  }

  public static FragmentTaskVideoBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_task_video);
  }
}
