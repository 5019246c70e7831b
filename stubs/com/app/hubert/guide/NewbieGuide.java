/*
 * Stand-in for NewbieGuide (com.app.hubert.guide, JitPack huburt-Hu/NewbieGuide), which no
 * registry here serves: only the entry point GuideHelper calls.
 */
package com.app.hubert.guide;

import android.app.Activity;
import com.app.hubert.guide.core.Builder;

public final class NewbieGuide {

  private NewbieGuide() {
  }

  public static Builder with(Activity activity) {
    return new Builder(activity);
  }
}
