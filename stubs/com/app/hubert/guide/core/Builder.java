/*
 * Stand-in for NewbieGuide's guide builder (com.app.hubert.guide.core.Builder): label, always-show
 * flag and pages, as GuideHelper sets them.
 */
package com.app.hubert.guide.core;

import android.app.Activity;
import com.app.hubert.guide.model.GuidePage;
import java.util.ArrayList;
import java.util.List;

public class Builder {

  final Activity activity;
  String label;
  boolean alwaysShow;
  final List<GuidePage> guidePages = new ArrayList<>();

  public Builder(Activity activity) {
    this.activity = activity;
  }

  public Builder setLabel(String label) {
    this.label = label;
    return this;
  }

  public Builder alwaysShow(boolean b) {
    this.alwaysShow = b;
    return this;
  }

  public Builder addGuidePage(GuidePage page) {
    guidePages.add(page);
    return this;
  }

  public Controller show() {
    Controller controller = new Controller(this);
    controller.show();
    return controller;
  }
}
