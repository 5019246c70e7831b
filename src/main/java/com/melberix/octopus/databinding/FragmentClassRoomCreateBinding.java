package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.melberix.octopus.R;

public abstract class FragmentClassRoomCreateBinding extends ViewDataBinding {
  public final LinearLayout llTabContainer;
  public final TextView tvTabSp;
  public final TextView tvTabRw;
  public final ViewPager2 viewpager;

  protected FragmentClassRoomCreateBinding(Object component, View root) {
    super(component, root, 0);
    llTabContainer = root.findViewById(R.id.ll_tab_container);
    tvTabSp = root.findViewById(R.id.tv_tab_sp);
    tvTabRw = root.findViewById(R.id.tv_tab_rw);
    viewpager = root.findViewById(R.id.viewpager);
  }

  public static FragmentClassRoomCreateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentClassRoomCreateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_class_room_create, root, attachToRoot);
  }

  public static FragmentClassRoomCreateBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_class_room_create);
  }
}
