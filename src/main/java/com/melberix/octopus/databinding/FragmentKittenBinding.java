package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.kittenweb.KittenWeb;
import com.melberix.octopus.R;

public abstract class FragmentKittenBinding extends ViewDataBinding {
  public final KittenWeb webView;
  public final FrameLayout kittenCameraContainer;

  protected FragmentKittenBinding(Object component, View root) {
    super(component, root, 0);
    webView = root.findViewById(R.id.web_view);
    kittenCameraContainer = root.findViewById(R.id.kitten_camera_container);
  }

  public static FragmentKittenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentKittenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_kitten, root, attachToRoot);
  }

  public static FragmentKittenBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_kitten);
  }
}
