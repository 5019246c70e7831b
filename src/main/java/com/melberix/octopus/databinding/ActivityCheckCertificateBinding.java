package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class ActivityCheckCertificateBinding extends ViewDataBinding {
  public final ImageView ivCertificate;
  public final TextView saveCertificate;

  protected ActivityCheckCertificateBinding(Object component, View root) {
    super(component, root, 0);
    ivCertificate = root.findViewById(R.id.iv_certificate);
    saveCertificate = root.findViewById(R.id.save_certificate);
  }

  public static ActivityCheckCertificateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCheckCertificateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_check_certificate, root, attachToRoot);
  }

  public static ActivityCheckCertificateBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.activity_check_certificate);
  }
}
