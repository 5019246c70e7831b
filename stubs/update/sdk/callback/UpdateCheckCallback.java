// Stand-in for the in-house update SDK's check callback (update.sdk.callback.UpdateCheckCallback),
// which no registry serves.
package update.sdk.callback;

public interface UpdateCheckCallback<T> {
    void onSuccess(T result);

    void onFailure(int code);
}
