/*
 * Stand-in for the support library's NestedScrollingParent (com.android.support:support-compat),
 * which the served SmartRefreshLayout build (refresh-layout-kernel 2.0.5) names as a supertype.
 * The app calls none of its members; the type only has to resolve.
 */
package android.support.v4.view;

public interface NestedScrollingParent {
}
