/*
 * Stand-in for NewbieGuide's GuidePage (com.app.hubert.guide.model.GuidePage): highlighted views,
 * the page layout and whether a tap anywhere moves on.
 */
package com.app.hubert.guide.model;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class GuidePage {

  private final List<View> highlights = new ArrayList<>();
  private final List<HighlightOptions> options = new ArrayList<>();
  private int layoutResId;
  private boolean everywhereCancelable;
  private int backgroundColor = 0xb2000000;

  public static GuidePage newInstance() {
    return new GuidePage();
  }

  public GuidePage addHighLightWithOptions(View view, HighlightOptions options) {
    highlights.add(view);
    this.options.add(options);
    return this;
  }

  public GuidePage setLayoutRes(int resId) {
    this.layoutResId = resId;
    return this;
  }

  public GuidePage setEverywhereCancelable(boolean cancelable) {
    this.everywhereCancelable = cancelable;
    return this;
  }

  public List<View> getHighlights() {
    return highlights;
  }

  public List<HighlightOptions> getOptions() {
    return options;
  }

  public int getLayoutResId() {
    return layoutResId;
  }

  public boolean isEverywhereCancelable() {
    return everywhereCancelable;
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }
}
