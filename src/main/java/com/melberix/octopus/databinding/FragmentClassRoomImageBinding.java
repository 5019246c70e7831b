package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.github.chrisbanes.photoview.PhotoView;
import com.melberix.octopus.R;

public abstract class FragmentClassRoomImageBinding extends ViewDataBinding {
  public final ImageView ivPic;
  public final PhotoView ivPicScale;
  public final ImageView ivLoading;
  public final TextView tvLoadFail;
  public final ImageView ivBottomTips;
  public final TextView tvBottomTips;

  protected FragmentClassRoomImageBinding(Object component, View root) {
    super(component, root, 0);
    ivPic = root.findViewById(R.id.iv_pic);
    ivPicScale = root.findViewById(R.id.iv_pic_scale);
    ivLoading = root.findViewById(R.id.iv_loading);
    tvLoadFail = root.findViewById(R.id.tv_load_fail);
    ivBottomTips = root.findViewById(R.id.iv_bottom_tips);
    tvBottomTips = root.findViewById(R.id.tv_bottom_tips);
  }

  public static FragmentClassRoomImageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentClassRoomImageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_class_room_image, root, attachToRoot);
  }

  public static FragmentClassRoomImageBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_class_room_image);
  }
}
