package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.jzvd.octopus.JZVideoContainer;
import com.melberix.octopus.R;
import com.melberix.renvatro.CMCtrlView;

public abstract class FragmentVideoBinding extends ViewDataBinding {
  public final JZVideoContainer jzvdView;
  public final CMCtrlView ctrlView;
  public final TextView seekTips;
  public final FrameLayout clickArea;
  public final ImageView closeButton;

  protected FragmentVideoBinding(Object component, View root) {
    super(component, root, 0);
    jzvdView = root.findViewById(R.id.jzvd_view);
    ctrlView = root.findViewById(R.id.ctrl_view);
    seekTips = root.findViewById(R.id.seek_tips);
    clickArea = root.findViewById(R.id.click_area);
    closeButton = root.findViewById(R.id.close_button);
  }

  public static FragmentVideoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentVideoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_video, root, attachToRoot);
  }

  public static FragmentVideoBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_video);
  }
}
