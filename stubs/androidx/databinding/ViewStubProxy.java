package androidx.databinding;

import android.view.ViewStub;

/**
 * Stand-in for the data-binding runtime's ViewStubProxy (the type generated bindings give a
 * ViewStub field); only the member the app calls.
 */
public class ViewStubProxy {
  private final ViewStub viewStub;

  public ViewStubProxy(ViewStub viewStub) {
    this.viewStub = viewStub;
  }

  /** The stub until it is inflated; null afterwards, as in the runtime. */
  public ViewStub getViewStub() {
    return viewStub != null && viewStub.getParent() != null ? viewStub : null;
  }
}
