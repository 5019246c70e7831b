/*
 * Draws a slide-to-target interaction. On touch down it finds the slider, container and slidetrack
 * option views by tag, snaps the slider into the track, and records the slider's start position
 * and the raw touch point. Each move shifts the slider along one axis by the finger offset,
 * clamped to the track. On release the slider counts as placed only if it lies wholly inside the
 * container, which notifies the listener; otherwise it jumps back to its option's left and top.
 * Move and release read fields that touch down sets, so calls must follow that gesture order.
 */
package com.renvatro.nativeivview.component.te.slide;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.audioplayer.SoundManager;
import com.renvatro.nativeivview.component.te.TEComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.NativeViewUtils;
import com.renvatro.nativeivview.widget.optionview.ComponentOptionView;
import com.renvatro.nativeivview.widget.optionview.OptionView;

import java.io.File;
import java.util.List;

public class SlideComponentView extends TEComponentView {
    /**
     * Slider position after snapping into the track on touch down. Each move adds the total finger
     * offset to these rather than to the current position, so offsets never accumulate.
     */
    private float oriX, oriY;
    /**
     * Raw screen coordinates of the touch-down point, the origin for the offsets in
     * onOptionTriggerMove.
     */
    private float oriRawX, oriRawY;

    /**
     * Found by option type on each touch down and kept afterwards; if a type is not found, the
     * view from an earlier gesture stays in place.
     */
    private OptionView moveView;
    private OptionView containerView, trackView;

    /**
     * Set on each touch down from slide_direction: "left" or "right" give 0, and any other value,
     * including null, gives 1.
     */
    private int orientation;//0为水平方向，1为垂直方向

    public SlideComponentView(@NonNull Context context, float left, float top, float width, float height, VideoProtocolInfo.EventGlobalVal eventGlobal, VideoProtocolInfo.EventComponent component) {
        super(context, left, top, width, height, eventGlobal, component);
    }

    public SlideComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the result overlay. For each visible option whose chosen status image is downloaded,
     * it adds a ComponentOptionView at the option's own left, top, width and height, tagged so it
     * can be found again. An empty FrameLayout is returned when nothing qualifies.
     */
    @Override
    protected FrameLayout initResultView(VideoProtocolInfo.EventComponent component, EventResult eventResult) {
        FrameLayout root = new FrameLayout(getContext());

        if (component == null) {
            return root;
        }

        List<VideoProtocolInfo.EventOption> options = component.options;
        if (options == null || options.isEmpty()) {
            return root;
        }

        for (int i = 0; i < options.size(); i++) {
            VideoProtocolInfo.EventOption c = options.get(i);
            if (c.hide_option || !meetConditionsShow(c)) {
                continue;
            }

            VideoProtocolInfo.EventOptionCustom custom = c.custom;
            if (custom == null) {
                continue;
            }

            VideoProtocolInfo.EventOptionStatus status = eventResult.triggerResult ? custom.click_ended : custom.click_failed;
            if (status == null) {
                continue;
            }

            // display_time is in seconds and is multiplied by 1000 for the delay, so 3 sends the
            // message after 3000 ms.
            long delay = status.display_time;
            //获取图片路径
            String cover = status.image_url;
            String objId = status.image_objid;
            if (NativeViewUtils.isNullOrEmptyString(cover)) {
                continue;
            }
            File localImg = new File(NativeViewUtils.getDowmloadFilePath(getContext()), NativeViewUtils.getFileName(cover, objId));
            if (localImg.exists()) {
                int resultWidth = (int) c.getWidth();
                int resultHeight = (int) c.getHeight();
                int resultLeft = (int) c.getLeft();
                int resultTop = (int) c.getTop();

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(resultWidth, resultHeight);
                params.leftMargin = resultLeft;
                params.topMargin = resultTop;

                //1为成功结果，-1为失败结果
                ComponentOptionView optionView = new ComponentOptionView(getContext(), eventResult.triggerResult ? 1 : -1, component, c, null);
                optionView.setTag(getResultOptionViewTag(c));

                root.addView(optionView, params);

                // The message carries the option's list index in what and its option_id in obj, so
                // its handling can identify which option is due.
                Message message = new Message();
                message.what = i;
                message.obj = c.option_id;
                handler.sendMessageDelayed(message, delay * 1000L);
            }
        }

        return root;
    }

    /**
     * Updates every non-hidden option except the touched one. With isOptionTrigger true it calls
     * trigger() on the option's default view and plays its click_on sound if downloaded; with
     * false it calls triggerEnd(). It does nothing when the default view or the component is null.
     */
    private void optionTrigger(VideoProtocolInfo.EventComponent component, int index, boolean isOptionTrigger) {
        FrameLayout defaultView = getComponentDefaultView();
        if (defaultView == null || component == null) {
            return;
        }

        List<VideoProtocolInfo.EventOption> options = component.options;
        if (options == null || options.isEmpty()) {
            return;
        }

        for (int i = 0; i < options.size(); i++) {
            //跳过被触发的选项本身
            if (i == index) {
                continue;
            }

            VideoProtocolInfo.EventOption c = options.get(i);
            if (c.hide_option) {
                continue;
            }

            // An option without a ComponentOptionView under its tag gets no trigger call, but the
            // sound step below still runs for it.
            View option = defaultView.findViewWithTag(getDefaultOptionViewTag(c));
            if (option instanceof ComponentOptionView) {
                ComponentOptionView optionView = (ComponentOptionView) option;
                if (isOptionTrigger) {
                    optionView.trigger();
                } else {
                    optionView.triggerEnd();
                }
            }

            if (isOptionTrigger) {
                VideoProtocolInfo.EventOptionCustom custom = c.custom;
                if (custom == null) {
                    continue;
                }

                VideoProtocolInfo.EventOptionStatus st = custom.click_on;
                if (st == null) {
                    continue;
                }

                String audio = st.audio_url;
                String objId = st.audio_objid;
                if (NativeViewUtils.isNullOrEmptyString(audio)) {
                    continue;
                }
                final File localAudio = new File(NativeViewUtils.getDowmloadFilePath(getContext()), NativeViewUtils.getFileName(audio, objId));
                if (localAudio.exists()) {
                    SoundManager.getInstance().play(localAudio.getAbsolutePath());
                }
            }
        }
    }

    @Override
    protected void onOptionTrigger(MotionEvent motionEvent, VideoProtocolInfo.EventComponent component, int index, VideoProtocolInfo.EventOption option) {
        super.onOptionTrigger(motionEvent, component, index, option);
        optionTrigger(component, index, true);

        FrameLayout defaultView = getComponentDefaultView();
        if (component == null || defaultView == null) {
            return;
        }
        // The axis is chosen before the slider lookup, so it is set even when the method returns
        // early below.
        orientation = "left".equals(component.slide_direction) || "right".equals(component.slide_direction) ? 0 : 1;
        oriRawX = motionEvent.getRawX();
        oriRawY = motionEvent.getRawY();

        // Keeps the last matching view of each type; hidden options are not skipped here.
        List<VideoProtocolInfo.EventOption> options = component.options;
        if (options != null) {
            for (VideoProtocolInfo.EventOption c : options) {
                View child = defaultView.findViewWithTag(getDefaultOptionViewTag(c));
                if (child instanceof OptionView) {
                    if ("slider".equals(c.type)) {
                        moveView = ((OptionView) child);
                    } else if ("container".equals(c.type)) {
                        containerView = ((OptionView) child);
                    } else if ("slidetrack".equals(c.type)) {
                        trackView = ((OptionView) child);
                    }
                }
            }
        }

        // Without both a slider and a track there is nothing to drag, so oriX and oriY keep their
        // earlier values.
        if (moveView == null || trackView == null) {
            return;
        }


        oriX = moveView.getX();
        oriY = moveView.getY();

        // Snaps the slider into the track along the slide axis only. Example: with track x=10 and
        // width 200, and slider x=190 and width 40, 230 exceeds 210, so x becomes 170.
        if (orientation == 0) {
            if (oriX < trackView.getX()) {
                moveView.setX(trackView.getX());
            } else if (oriX + moveView.getWidth() > trackView.getX() + trackView.getWidth()) {
                moveView.setX(trackView.getX() + trackView.getWidth() - moveView.getWidth());
            }
        } else {
            if (oriY < trackView.getY()) {
                moveView.setY(trackView.getY());
            } else if (oriY + moveView.getHeight() > trackView.getY() + trackView.getHeight()) {
                moveView.setY(trackView.getY() + trackView.getHeight() - moveView.getHeight());
            }
        }
        // Read again after snapping so drag offsets start from the in-track position.
        oriX = moveView.getX();
        oriY = moveView.getY();
    }

    @Override
    protected void onOptionTriggerAfter(MotionEvent motionEvent, VideoProtocolInfo.EventComponent component, int index, VideoProtocolInfo.EventOption option) {
        super.onOptionTriggerAfter(motionEvent, component, index, option);
        optionTrigger(component, index, false);

        // Success needs all four slider edges inside the container. Example: with container x=100
        // and width 80, a slider at x=110 with width 50 passes, since 110 ≥ 100 and 160 ≤ 180; y
        // and height are checked the same way.
        if (containerView != null && moveView.getX() >= containerView.getX() && moveView.getY() >= containerView.getY()
                && moveView.getX() + moveView.getWidth() <= containerView.getX() + containerView.getWidth() && moveView.getY() + moveView.getHeight() <= containerView.getY() + containerView.getHeight()) {
            // Records the drop position on the option before notifying the listener.
            option.move = true;
            option.setMoveLeft(moveView.getX());
            option.setMoveTop(moveView.getY());

            if (listener != null) {
                listener.onSlideComponentTrigger();
            }
        } else {
            // A failed drop clears move and returns the slider to the option's configured left and
            // top, not to the snapped start.
            option.move = false;
            moveView.setX(option.getLeft());
            moveView.setY(option.getTop());
        }
    }

    /**
     * A cancelled gesture only ends the other options' pressed state; the slider stays where it
     * was dragged.
     */
    @Override
    protected void onOptionTriggerCancel(MotionEvent motionEvent, VideoProtocolInfo.EventComponent component, int index, VideoProtocolInfo.EventOption option) {
        super.onOptionTriggerCancel(motionEvent, component, index, option);
        optionTrigger(component, index, false);
    }

    @Override
    protected void onOptionTriggerMove(MotionEvent motionEvent, VideoProtocolInfo.EventComponent component, int index, VideoProtocolInfo.EventOption option) {
        super.onOptionTriggerMove(motionEvent, component, index, option);

        // Raw screen coordinates do not shift as the slider itself moves, so the offset reflects
        // the finger alone.
        float offsetX = motionEvent.getRawX() - oriRawX;
        float offsetY = motionEvent.getRawY() - oriRawY;
        if (moveView != null && trackView != null) {
            // Only the orientation's axis moves, clamped to the range from the track start to the
            // track end minus the slider size. Example: with oriX=20, track x=10 and width 200,
            // slider width 40, and the finger moved 250 right, 270 is above 170, so x is 170.
            if (orientation == 0) {
                float x = oriX + offsetX;
                if (x < trackView.getX()) {
                    x = trackView.getX();
                } else if (x > trackView.getX() + trackView.getWidth() - moveView.getWidth()) {
                    x = trackView.getX() + trackView.getWidth() - moveView.getWidth();
                }
                moveView.setX(x);
            } else {
                float y = oriY + offsetY;
                if (y < trackView.getY()) {
                    y = trackView.getY();
                } else if (y > trackView.getY() + trackView.getHeight() - moveView.getHeight()) {
                    y = trackView.getY() + trackView.getHeight() - moveView.getHeight();
                }
                moveView.setY(y);
            }
        }
    }
}
