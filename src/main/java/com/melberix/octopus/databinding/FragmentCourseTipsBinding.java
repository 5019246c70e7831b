package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class FragmentCourseTipsBinding extends ViewDataBinding {
  public final ImageView courseTipsTitle;
  public final ImageView catImage;
  public final TextView titleImage;

  protected FragmentCourseTipsBinding(Object component, View root) {
    super(component, root, 0);
    courseTipsTitle = root.findViewById(R.id.course_tips_title);
    catImage = root.findViewById(R.id.cat_image);
    titleImage = root.findViewById(R.id.title_image);
  }

  public static FragmentCourseTipsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentCourseTipsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_course_tips, root, attachToRoot);
  }

  public static FragmentCourseTipsBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_course_tips);
  }
}
