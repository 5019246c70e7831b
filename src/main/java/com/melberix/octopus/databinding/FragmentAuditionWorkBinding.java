package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;
import com.melberix.octopus.module.home.ui.CourseNameView;
import com.melberix.octopus.module.home.ui.LessonWorkView;
import com.melberix.octopus.module.invitation.ui.InvitationView;

public abstract class FragmentAuditionWorkBinding extends ViewDataBinding {
  public final CourseNameView course;
  public final LessonWorkView myWork;
  public final Group noWorkGroup;
  public final InvitationView invitationView;

  protected FragmentAuditionWorkBinding(Object component, View root) {
    super(component, root, 0);
    course = root.findViewById(R.id.course);
    myWork = root.findViewById(R.id.my_work);
    noWorkGroup = root.findViewById(R.id.no_work_group);
    invitationView = root.findViewById(R.id.invitation_view);
  }

  public static FragmentAuditionWorkBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentAuditionWorkBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_audition_work, root, attachToRoot);
  }

  public static FragmentAuditionWorkBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_audition_work);
  }
}
