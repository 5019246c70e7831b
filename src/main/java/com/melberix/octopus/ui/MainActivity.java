/*
 * The main screen shows its content in initData and wires a button that loads a click sound asset
 * and then shows a loading dialog. refreshPageData requests the holiday list, and the Result
 * reaches a toast through ResultCallback and onResult. A connectivity broadcast receiver is
 * registered in onResume and unregistered in onPause, so it listens only while the activity is
 * resumed, and each resume builds a fresh receiver.
 */
package com.melberix.octopus.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melberix.im.ImHelper;
import com.melberix.im.helper.SoundEffectPlayer;
import com.melberix.octopus.R;
import com.melberix.octopus.app.data.api.broadcast.NetWorkStateReceiver;
import com.melberix.octopus.base.ui.BaseActivity;
import com.melberix.octopus.databinding.ActivityMainBinding;
import com.melberix.octopus.model.resp.Result;

import kotlin.Unit;

public class MainActivity extends BaseActivity<ActivityMainBinding> {
    /**
     * Replaced on every onResume; onPause unregisters the instance registered by the most recent
     * onResume, so the two calls must stay paired.
     */
    private NetWorkStateReceiver networkReceiver;

    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //实例化IntentFilter对象
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetWorkStateReceiver();
        //注册广播接收
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(networkReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(networkReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void initData() {
        showContentView();

        mBinding().showDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both load callbacks are empty, so neither a successful load nor an error is
                // acted on here; the dialog is shown regardless of the load result.
                SoundEffectPlayer.getInstance(ImHelper.INSTANCE.getApplication()).loadAsset("btn_click.mp3", new SoundEffectPlayer.LoadCallback() {
                    @Override
                    public void onLoaded(SoundPool pool, int soundId) {

                    }

                    @Override
                    public void onError(String error) {

                    }
                });
                showDialog("加载中...", true);
            }
        });
    }

    @Override
    public void refreshPageData() {
        // ResultCallback routes the response to onResult, and the other function arguments are the
        // no-op singletons; the four booleans are interpreted by the request helper.
        getHttpHelper().request(getApiService().getHolidayList(),
                new ResultCallback(this),
                DialogCallback.instance,
                EmptyCallback.instance,
                false, false, true, false,
                ThrowableHandler.instance);
    }

    /**
     * Public so ResultCallback, which holds only the activity reference, can forward the cast
     * Result here.
     */
    public Unit onResult(Result result) {
        return showResultToast(result);
    }

    private Unit showResultToast(Result result) {
        showToast(result.toString());
        return null;
    }
}
