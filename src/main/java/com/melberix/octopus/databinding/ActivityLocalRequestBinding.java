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

public abstract class ActivityLocalRequestBinding extends ViewDataBinding {
  public final ImageView ivBack;
  public final TextView tvTitle;
  public final RecyclerView recyclerView;

  protected ActivityLocalRequestBinding(Object component, View root) {
    super(component, root, 0);
    ivBack = root.findViewById(R.id.iv_back);
    tvTitle = root.findViewById(R.id.tv_title);
    recyclerView = root.findViewById(R.id.recycler_view);
  }

  public static ActivityLocalRequestBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLocalRequestBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_local_request, root, attachToRoot);
  }

  public static ActivityLocalRequestBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_local_request);
  }
}
