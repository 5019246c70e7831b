package com.renvatro.nativeivview.model;

import java.util.List;

/**
 * The interactive-video protocol (JSON) as the views read it. Times are in seconds.
 */
public class VideoProtocolInfo {

    /**
     * One interactive event of the video.
     */
    public static class EventComponent {
        public String event_id;
        public float start_time;
        public float end_time;
        public String image_url;
        public String image_objid;
        public float frame_delay;
        public boolean stay_end_frame;
        public List<EventItem> items;
        public String submit_text;
        public String popup_content;
        public EventCardInfo card_info;
    }

    /**
     * One option (touchable or shown area) of an event. Its position and size are scaled from the
     * video to the container it is shown in.
     */
    public static class EventOption {
        public String type;
        public boolean blink;
        public EventOptionCustom custom;
        public EventOptionStyle layout_style;
        public float containerWidth;
        public float containerHeight;
        public float videoWidth;
        public float videoHeight;

        /**
         * Font size of layout_style in container pixels.
         */
        public float getTextSize() {
            if (layout_style == null) {
                return 0f;
            }
            return videoWidth > 0 ? layout_style.font_size * containerWidth / videoWidth : layout_style.font_size;
        }
    }

    /**
     * Images of an option in its states: default, pressed, success and failure.
     */
    public static class EventOptionCustom {
        public EventOptionStatus click_default;
        public EventOptionStatus click_on;
        public EventOptionStatus click_ended;
        public EventOptionStatus click_failed;
    }

    public static class EventOptionStatus {
        public String image_url;
        public String image_objid;
    }

    public static class EventOptionStyle {
        public EventOptionFilter filter;
        public float rotate;
        public String base_color;
        public String color;
        public String text;
        public String writing_mode;
        public float font_size;
    }

    /**
     * CSS-like filter values, e.g. "50%"; opacity is a percentage.
     */
    public static class EventOptionFilter {
        public String saturate;
        public String contrast;
        public float opacity;
    }

    /**
     * One input row of a form card.
     */
    public static class EventItem {
        public String form_id;
        public String title;
        public String hint;
        public String input_content;
    }

    /**
     * Images of the card shown when the video has ended.
     */
    public static class EventCardInfo {
        public String background_image;
        public String background_image_objid;
        public String ended_image;
        public String ended_image_objid;
        public String replay_image;
        public String replay_image_objid;
        public String share_image;
        public String share_image_objid;
        public String close_image;
        public String close_image_objid;
    }
}
