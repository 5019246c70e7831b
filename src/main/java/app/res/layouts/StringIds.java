package app.res.layouts;

import app.R;

/**
 * String resource ids of the common dialogs (DialogManager, SimpleTipDialog).
 */
public final class StringIds {

  public static final int defaultCancel = R.string.dialog_default_cancel;
  public static final int defaultConfirm = R.string.dialog_default_confirm;
  public static final int confirmDialogTitle = R.string.dialog_confirm_title;
  public static final int alertDialogTitle = R.string.dialog_alert_title;
  public static final int choiceDialogTitle = R.string.dialog_choice_title;
  public static final int infoDialogTitle = R.string.dialog_info_title;
  public static final int infoDialogMessage = R.string.dialog_info_message;
  public static final int infoDialogConfirm = R.string.dialog_info_confirm;
  public static final int noticeDialogTitle = R.string.dialog_notice_title;
  public static final int noticeDialogMessage = R.string.dialog_notice_message;
  public static final int noticeDialogConfirm = R.string.dialog_notice_confirm;
  public static final int tipConfirm = R.string.dialog_tip_confirm;
}
