package com.melberix.octopus.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityCheckCertificateBindingImpl extends ActivityCheckCertificateBinding {
  public ActivityCheckCertificateBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }
}
