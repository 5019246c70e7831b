// Stand-in for wendu.dsbridge.CompletionHandler of DSBridge-Android (X5 flavour; no registry in
// the build serves it). Lets an asynchronous bridge method answer the page later; only the calls the
// app makes.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
