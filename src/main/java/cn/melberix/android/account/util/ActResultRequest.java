package cn.melberix.android.account.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 不依赖宿主 onActivityResult 的 startActivityForResult：在 activity 上挂一个无界面的 fragment，
 * 由它发起请求并把结果交给回调。
 */
public class ActResultRequest {

    private static final String TAG = "cn.melberix.android.account.ActResultRequest";

    private final OnActResultEventDispatcherFragment fragment;

    public ActResultRequest(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        OnActResultEventDispatcherFragment found = (OnActResultEventDispatcherFragment) fm.findFragmentByTag(TAG);
        if (found == null) {
            found = new OnActResultEventDispatcherFragment();
            fm.beginTransaction().add(found, TAG).commitNowAllowingStateLoss();
        }
        fragment = found;
    }

    public void startForResult(Intent intent, Callback callback) {
        fragment.startForResult(intent, callback);
    }

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class OnActResultEventDispatcherFragment extends Fragment {

        private final SparseArray<Callback> mCallbacks = new SparseArray<>();
        private int mNextRequestCode = 1;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void startForResult(Intent intent, Callback callback) {
            int requestCode = mNextRequestCode++ & 0xffff;
            mCallbacks.put(requestCode, callback);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Callback callback = mCallbacks.get(requestCode);
            mCallbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(resultCode, data);
            }
        }
    }
}
