package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melberix.octopus.R;

public abstract class FragmentPersonalEditBinding extends ViewDataBinding {
  public final LinearLayout portraitParent;
  public final ImageView editPortrait;
  public final LinearLayout nicknameParent;
  public final TextView nicknameText;
  public final LinearLayout nameParent;
  public final TextView nameText;
  public final LinearLayout genderParent;
  public final TextView genderText;
  public final LinearLayout birthdayParent;
  public final TextView birthdayText;

  protected FragmentPersonalEditBinding(Object component, View root) {
    super(component, root, 0);
    portraitParent = root.findViewById(R.id.portrait_parent);
    editPortrait = root.findViewById(R.id.edit_portrait);
    nicknameParent = root.findViewById(R.id.nickname_parent);
    nicknameText = root.findViewById(R.id.nickname_text);
    nameParent = root.findViewById(R.id.name_parent);
    nameText = root.findViewById(R.id.name_text);
    genderParent = root.findViewById(R.id.gender_parent);
    genderText = root.findViewById(R.id.gender_text);
    birthdayParent = root.findViewById(R.id.birthday_parent);
    birthdayText = root.findViewById(R.id.birthday_text);
  }

  public static FragmentPersonalEditBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentPersonalEditBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_personal_edit, root, attachToRoot);
  }

  public static FragmentPersonalEditBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_personal_edit);
  }
}
