/*
 * Defines the contract between a host and an interactive video view: setup through one of two init
 * methods, host lifecycle calls, optional playback and UI controls, and callbacks reporting player
 * state. Only the init methods, setPureMode, onResume, onPause, release and the onPlayer callbacks
 * are abstract. Every other method has a default that does nothing or returns a neutral value, so
 * implementers override just what they support.
 */
package com.renvatro.comment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.comment.model.BranchProgress;
import com.renvatro.comment.model.EndedEventInfo;
import com.renvatro.comment.model.Numval;
import com.renvatro.comment.model.VideoNodeInterval;
import com.renvatro.ivview.GestureHandler;
import com.renvatro.ivview.OttFocusedStateCallback;

import java.util.List;

public interface IView {

    /**
     * Both init variants accept null ids but require a non-null player proxy and context.
     */
    void initIVView(@Nullable String configUrl, @Nullable String projectId,  @NonNull IVViewPlayerProxyImpl ivViewPlayerProxy, @NonNull Context context);

    void initIVViewPid(@Nullable String pid, @Nullable String projectId, @NonNull IVViewPlayerProxyImpl ivViewPlayerProxy, @NonNull Context context);

    void setPureMode(boolean isPureMode);

    default void setIVViewPlayerCtrlListener(IVViewPlayerCtrlListener ivViewPlayerCtrlListener){}

    default void playerCtrlVisible(boolean visible){}

    default void enablePlayerCtrl(boolean enable){}

    default void setPlayerCtrlTheme(String theme){}

    default void setEndedEventInfo(EndedEventInfo info){}

    default void setLogEnabled(boolean isEnabled){}

    default void setGestureHandler(GestureHandler gestureHandler){}

    default void setIVViewActionListener(IVViewActionListener ivViewActionListener){}

    void onResume();

    void onPause();

    void release();

    default void play(){};

    default void pause(){};

    default void seek(long position){};

    default void seek(int position, long time){};

    default void reset(){};

    default void setVolume(float volume){};

    /**
     * The defaults return 0, false, an empty string or null, so callers of an implementation that
     * does not override them get these neutral values; getVideoNodeInterval and getCurrentProgress
     * can yield null.
     */
    default float getVolume(){return 0;};

    default void setSpeed(float speed){};

    default boolean isPlaying(){return false;};

    default long getCurrentPosition(){return 0;};

    default String getState(){return "";};

    default VideoNodeInterval getVideoNodeInterval(int nodeNum){return null;};

    default void setNumvals(List<Numval> numvals){};

    default BranchProgress getCurrentProgress(){return null;};

    default void setOttFocusState(boolean isFocus){};

    default void ottOptionFocused(OttFocusedStateCallback ottFocusedStateCallback){};

    default void setThirdViewerId(String thirdViewId){};

    default void setCustomPlayCtrlListener(IVViewCustomPlayerCtrlImpl ivViewCustomPlayerCtrl){};

    default void paymentNotice(String orderNumber, String payWay, boolean isSuccess){};

    //播放器状态回调

    void onPlayerPrepared();

    /**
     * Play and error events carry an untyped Object payload.
     */
    void onPlayerPlay(Object obj);

    void onPlayerPause();

    void onPlayerBuffering();

    void onPlayerBufferEnd();

    void onPlayerError(Object obj);

    void onPlayerCompletion();
}
