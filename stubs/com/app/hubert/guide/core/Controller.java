/*
 * Stand-in for NewbieGuide's Controller (com.app.hubert.guide.core.Controller): shows the pages
 * one after another as a dimmed overlay on the activity's content and removes it. No highlight
 * cut-out is drawn; a tap on a highlighted view's area runs that highlight's click listener.
 */
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;

public class Controller {

  private final Builder builder;
  private FrameLayout overlay;
  private int index = -1;

  Controller(Builder builder) {
    this.builder = builder;
  }

  void show() {
    if (builder.guidePages.isEmpty()) {
      return;
    }
    showPage(0);
  }

  @SuppressLint("ClickableViewAccessibility")
  private void showPage(int i) {
    removeOverlay();
    if (i >= builder.guidePages.size()) {
      return;
    }
    index = i;
    final GuidePage page = builder.guidePages.get(i);
    ViewGroup content = builder.activity.findViewById(android.R.id.content);
    overlay = new FrameLayout(builder.activity);
    overlay.setBackgroundColor(page.getBackgroundColor());
    if (page.getLayoutResId() != 0) {
      LayoutInflater.from(builder.activity).inflate(page.getLayoutResId(), overlay, true);
    }
    overlay.setOnTouchListener((v, event) -> {
      if (event.getAction() != MotionEvent.ACTION_UP) {
        return true;
      }
      for (int k = 0; k < page.getHighlights().size(); k++) {
        View target = page.getHighlights().get(k);
        HighlightOptions options = page.getOptions().get(k);
        Rect r = new Rect();
        if (target != null && target.getGlobalVisibleRect(r)
            && r.contains((int) event.getRawX(), (int) event.getRawY())) {
          if (options != null && options.onClickListener != null) {
            options.onClickListener.onClick(target);
          }
          return true;
        }
      }
      if (page.isEverywhereCancelable()) {
        showPage(index + 1);
      }
      return true;
    });
    content.addView(overlay, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  private void removeOverlay() {
    if (overlay != null && overlay.getParent() instanceof ViewGroup) {
      ((ViewGroup) overlay.getParent()).removeView(overlay);
    }
    overlay = null;
  }

  public void remove() {
    removeOverlay();
    index = builder.guidePages.size();
  }
}
