package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.tencent.smtt.sdk.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melberix.octopus.R;
import com.melberix.octopus.module.classroom.ui.QuestionBottomPanel;

public abstract class FragmentClassRoomQuestionBinding extends ViewDataBinding {
  public final WebView containerTopWeb;
  public final QuestionBottomPanel bottomPanel;
  public final TextView tvQuestionType;
  public final WebView containerAnswerWeb;
  public final RecyclerView rvAnswers;
  public final LinearLayout containerAnswer;
  public final TextView tvRightAnswer;
  public final CardView btnSubmit;
  public final View tipsCover;
  public final FrameLayout containerTips;

  protected FragmentClassRoomQuestionBinding(Object component, View root) {
    super(component, root, 0);
    containerTopWeb = root.findViewById(R.id.container_top_web);
    bottomPanel = root.findViewById(R.id.bottom_panel);
    tvQuestionType = root.findViewById(R.id.tv_question_type);
    containerAnswerWeb = root.findViewById(R.id.container_answer_web);
    rvAnswers = root.findViewById(R.id.rv_answers);
    containerAnswer = root.findViewById(R.id.container_answer);
    tvRightAnswer = root.findViewById(R.id.tv_right_answer);
    btnSubmit = root.findViewById(R.id.btn_submit);
    tipsCover = root.findViewById(R.id.tips_cover);
    containerTips = root.findViewById(R.id.container_tips);
  }

  public static FragmentClassRoomQuestionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentClassRoomQuestionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_class_room_question, root, attachToRoot);
  }

  public static FragmentClassRoomQuestionBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_class_room_question);
  }
}
