package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import com.melberix.octopus.R;

public abstract class FragmentPermissionContentBinding extends ViewDataBinding {
  public final TextView contentText;
  public final ViewStubProxy contentStub;

  protected FragmentPermissionContentBinding(Object component, View root) {
    super(component, root, 0);
    contentText = root.findViewById(R.id.content_text);
    contentStub = new ViewStubProxy((ViewStub) root.findViewById(R.id.content_stub));
  }

  public static FragmentPermissionContentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentPermissionContentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_permission_content, root, attachToRoot);
  }

  public static FragmentPermissionContentBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_permission_content);
  }
}
