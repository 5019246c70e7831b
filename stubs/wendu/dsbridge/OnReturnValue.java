// Stand-in for wendu.dsbridge.OnReturnValue of DSBridge-Android (X5 flavour; no registry in the
// build serves it): reply of a page handler called from native code.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
