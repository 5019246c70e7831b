package app.res.layouts;

import app.R;

/**
 * View ids in the common dialog layouts (LayoutIds.dialogCommon, dialogLoading, dialogTip).
 */
public final class ViewIds {

  public static final int titleText = R.id.titleText;
  public static final int cancelButton = R.id.cancelButton;
  public static final int messageText = R.id.messageText;
  public static final int confirmButton = R.id.confirmButton;
  public static final int loadingImage = R.id.loadingImage;
  public static final int tipTitleText = R.id.tipTitleText;
  public static final int tipContentText = R.id.tipContentText;
  public static final int tipConfirmButton = R.id.tipConfirmButton;
  public static final int tipCloseButton = R.id.tipCloseButton;
}
