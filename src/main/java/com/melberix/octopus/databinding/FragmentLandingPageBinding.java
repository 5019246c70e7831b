package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;
import com.youth.banner.Banner;

public abstract class FragmentLandingPageBinding extends ViewDataBinding {
  public final Banner pageBanner;
  public final TextView tvJoin;

  protected FragmentLandingPageBinding(Object component, View root) {
    super(component, root, 0);
    pageBanner = root.findViewById(R.id.page_banner);
    tvJoin = root.findViewById(R.id.tv_join);
  }

  public static FragmentLandingPageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentLandingPageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_landing_page, root, attachToRoot);
  }

  public static FragmentLandingPageBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_landing_page);
  }
}
