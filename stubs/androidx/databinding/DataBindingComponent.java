/* Stand-in for androidx.databinding's runtime: the (empty) component handed to binding classes. */
package androidx.databinding;

public interface DataBindingComponent {
}
