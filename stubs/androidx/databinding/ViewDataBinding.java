/*
 * Stand-in for androidx.databinding's runtime (not served by the registries here): the base of the
 * project's binding classes, holding the root view of an inflated layout.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
  private final View mRoot;

  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    mRoot = root;
  }

  public View getRoot() {
    return mRoot;
  }

  public void executePendingBindings() {
  }
}
