package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melberix.octopus.R;

public abstract class LayoutRecyclerviewOnlyBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  protected LayoutRecyclerviewOnlyBinding(Object component, View root) {
    super(component, root, 0);
    recyclerView = root.findViewById(R.id.recycler_view);
  }

  public static LayoutRecyclerviewOnlyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutRecyclerviewOnlyBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.layout_recyclerview_only, root, attachToRoot);
  }

  public static LayoutRecyclerviewOnlyBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.layout_recyclerview_only);
  }
}
