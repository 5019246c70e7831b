/*
 * Stand-in for NewbieGuide's HighlightOptions (com.app.hubert.guide.model.HighlightOptions) and its
 * Builder: only the click listener GuideHelper sets.
 */
package com.app.hubert.guide.model;

import android.view.View;

public class HighlightOptions {

  public View.OnClickListener onClickListener;

  public static class Builder {

    private final HighlightOptions options = new HighlightOptions();

    public Builder setOnClickListener(View.OnClickListener listener) {
      options.onClickListener = listener;
      return this;
    }

    public HighlightOptions build() {
      return options;
    }
  }
}
