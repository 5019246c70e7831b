/*
 * Base class for an interactive overlay tied to one video event, driven by the playback position.
 * A subclass decides, for a given position, whether the event is present and whether its view
 * should show. The playback driver calls eventIn, eventScopeIn and eventScopeOut with the current
 * position. The view is built lazily on the first eligible eventScopeIn, registered through the
 * Listener and reused after that. The Listener is the only way out of the component, for
 * registration, removal, container size and user actions such as calls, links, app launches and
 * seek or play.
 */
package com.renvatro.nativeivview.component;

import android.content.Context;
import android.view.ViewGroup;

import com.renvatro.comment.model.EventCallback;
import com.renvatro.comment.model.EventPresentInfoCallback;
import com.renvatro.nativeivview.model.FormComponentSubmitInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;

import java.util.List;

public abstract class Component {
    protected String TAG = getClass().getSimpleName();

    protected Context mContext;

    protected List<VideoProtocolInfo.EventNumval> eventNumvalList;
    protected VideoProtocolInfo.EventComponent mEventComponent;
    protected Listener mListener;
    protected ComponentView mComponentView;

    protected float videoWidth;
    protected float videoHeight;

    protected VideoProtocolInfo.EventGlobalVal eventGlobalVal;

    /**
     * The component registers itself with the listener before init() runs, so eventComponent must
     * be non-null whenever a listener is given. Because init() is called from this constructor, a
     * subclass override runs before that subclass's own field initializers.
     */
    public Component(Context context,
                     float videoWidth, float videoHeight,
                     VideoProtocolInfo.EventGlobalVal eventGlobalVal,
                     VideoProtocolInfo.EventComponent eventComponent, Listener listener) {
        this.mContext = context;

        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.eventGlobalVal = eventGlobalVal;
        // When eventGlobalVal is null, eventNumvalList stays null, so subclasses must check for
        // null before using it.
        if (eventGlobalVal != null) {
            this.eventNumvalList = eventGlobalVal.event_numvals;
        }
        this.mEventComponent = eventComponent;
        this.mListener = listener;
        if (this.mListener != null) {
            mListener.onAddComponent(eventComponent.event_id, this);
        }
        init();
    }

    public void init() {
    }

    public abstract boolean hasComponentView(VideoProtocolInfo.EventComponent eventComponent, long currentPositionMs);

    protected abstract boolean isEventPresent(VideoProtocolInfo.EventComponent eventComponent, long currentPositionMs);

    public void eventIn(long currentPositionMs) {
        // An EventPresentInfoCallback is sent on every call in which the subclass reports the
        // event as present at that position.
        if (isEventPresent(this.mEventComponent, currentPositionMs)) {
            if (this.mListener != null) {
                this.mListener.onEventCallback(new EventPresentInfoCallback(this.mEventComponent));
            }
        }
    }

    public void eventScopeIn(long currentPositionMs) {
        if (hasComponentView(mEventComponent, currentPositionMs)) {

            // The view is created only while none exists. The container size is read from the
            // listener at that moment and is 0 x 0 when there is no listener.
            if (mComponentView == null) {
                mComponentView = getComponentView(mContext, getVideoContainerWidth(), getVideoContainerHeight(), videoWidth, videoHeight, eventGlobalVal, mEventComponent);
                if (mListener != null) {
                    mListener.onAddComponentView(mEventComponent.event_id, mComponentView);
                }
            }
            // This runs on every in-scope call, not only when the view is first created, so the
            // view can update for each position.
            mComponentView.showDefaultComponentView(currentPositionMs);
        }
    }

    protected float getVideoContainerWidth() {
        if (mListener != null) {
            return mListener.getVideoContainerWidth();
        }
        return 0;
    }

    protected float getVideoContainerHeight() {
        if (mListener != null) {
            return mListener.getVideoContainerHeight();
        }
        return 0;
    }

    public void eventEnd(long currentPositionMs) {
    }

    public void eventScopeOut() {
        // When the event leaves its scope, the component view and the Component are removed,
        // unless a result view is still being shown
        if (mComponentView != null) {
            // If a result view is still showing, both the view and the component stay registered,
            // and mComponentView is not cleared.
            mComponentView.hideDeafaultComponentView();
            if (!mComponentView.inShowResultView()) {
                if (mListener != null) {
                    mListener.onRemoveComponentView(mEventComponent.event_id, mComponentView);
                    mListener.onRemoveComponent(mEventComponent.event_id);
                }
            }
        } else if (mListener != null) {
            // No view was ever built, so only the component itself needs to be unregistered.
            mListener.onRemoveComponent(mEventComponent.event_id);
        }
    }

    public interface Listener {
        void onAddComponent(String eventId, Component component);

        void onAddComponentView(String eventID, ViewGroup viewGroup);

        /**
         * Get the width of the video player container
         */
        float getVideoContainerWidth();

        float getVideoContainerHeight();

        void onRemoveComponent(String eventId);

        void onRemoveComponentView(String eventId, ViewGroup viewGroup);

        void callPhone(String phoneNo);

        void onHrefUrl(String url);

        void onOpenApp(String uri, String appName);

        void onOpenMiniprogram(String userName, String url);

        void videoSeek(long currentPositionMs);

        void videoPlay(boolean isPlay);

        void videoPlayOrPause();

        void onEventCallback(EventCallback callback);

        void onNumvalChange();

        void onFormComponentSubmit(FormComponentSubmitInfo formComponentSubmitInfo);

        void onVideoComplete();

        void onPassivePause();
    }

    /**
     * This factory is called by eventScopeIn only while mComponentView is null. The container size
     * passed in comes from the listener.
     */
    public abstract ComponentView getComponentView(Context mContext, float containerWidth, float containerHeight, float videoWidth, float videoHeight, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent);

    /**
     * Whether the local event is loaded to render the page
     */
    public boolean isLoadFinish() {
        // A component whose view has not been created yet counts as loaded, so it does not hold up
        // rendering.
        if (mComponentView != null) {
            return mComponentView.isLoadFinish();
        }
        return true;
    }

    public void onNumvalChange() {
        // This is a no-op until the view exists; otherwise the view rebuilds its default state.
        if (mComponentView != null) {
            mComponentView.resetComponentView();
        }
    }

    protected void callPhone(String phoneNo) {
        // Each action helper below forwards to the listener and is silently dropped when there is
        // none.
        if (mListener != null) {
            mListener.callPhone(phoneNo);
        }
    }

    protected void hrefUrl(String url) {
        if (mListener != null) {
            mListener.onHrefUrl(url);
        }
    }

    protected void openApp(String uri, String appName) {
        if (mListener != null) {
            mListener.onOpenApp(uri, appName);
        }
    }

    protected void openMiniprogram(String userName, String url) {
        if (mListener != null) {
            mListener.onOpenMiniprogram(userName, url);
        }
    }

    /**
     * The position passed here is the seek target sent to the player, not the current position.
     */
    protected void videoSeek(long currentPositionMs) {
        if (mListener != null) {
            mListener.videoSeek(currentPositionMs);
        }
    }

    protected void videoPlay(boolean isPlay) {
        if (mListener != null) {
            mListener.videoPlay(isPlay);
        }
    }

    protected void videoPlayOrPause() {
        if (mListener != null) {
            mListener.videoPlayOrPause();
        }
    }

}
