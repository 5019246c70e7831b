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
        public List<EventOption> options;
        public EventFeature feature;
        public float active_skip_time;
        public float ended_skip_time;
        public int default_skip_option;
        public boolean display_card;
        public boolean is_submit;
        public String submit_mode;
        public String judge_condition;
        public List<EventNumvalTriggers> numval_showers;
        public List<EventNumvalTriggers> numval_triggers;
        public List<EventOptionNumvalInfluence> numval_influencers;
        public List<EventKey> keys;
        public String model_info;
        public int least_active_num;
        public String match_words;
        public boolean length_match_mode;
        public boolean allow_error_reenter;
        public boolean allow_dragging_error;
        public boolean near_adsorb;
        public boolean auto_mode;
        public int longpress_time;
        public String slide_direction;
    }

    /**
     * One option (touchable or shown area) of an event. Its position and size are scaled from the
     * video to the container it is shown in.
     */
    public static class EventOption {
        public String option_id;
        public String type;
        public String combine_id;
        public boolean hide_option;
        public boolean move;
        public float skip_start_time;
        public List<EventNumvalTriggers> numval_showers;
        public List<EventOptionNumvalInfluence> numval_influencers;
        public boolean blink;
        public EventOptionCustom custom;
        public EventOptionStyle layout_style;
        public float containerWidth;
        public float containerHeight;
        public float videoWidth;
        public float videoHeight;
        private float moveLeft;
        private float moveTop;

        private float scaleX() {
            return videoWidth > 0 ? containerWidth / videoWidth : 1f;
        }

        private float scaleY() {
            return videoHeight > 0 ? containerHeight / videoHeight : 1f;
        }

        public float getWidth() {
            return layout_style == null ? 0f : layout_style.width * scaleX();
        }

        public float getHeight() {
            return layout_style == null ? 0f : layout_style.height * scaleY();
        }

        /**
         * Left edge in container pixels; where the user dropped the option while it is moved.
         */
        public float getLeft() {
            if (move) {
                return moveLeft;
            }
            return layout_style == null ? 0f : layout_style.left * scaleX();
        }

        public float getTop() {
            if (move) {
                return moveTop;
            }
            return layout_style == null ? 0f : layout_style.top * scaleY();
        }

        public void setMoveLeft(float moveLeft) {
            this.moveLeft = moveLeft;
        }

        public void setMoveTop(float moveTop) {
            this.moveTop = moveTop;
        }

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
        public String audio_url;
        public String audio_objid;
        /**
         * Seconds the result image stays.
         */
        public long display_time;
    }

    public static class EventOptionStyle {
        public EventOptionFilter filter;
        public float rotate;
        public String base_color;
        public String color;
        public String text;
        public String writing_mode;
        public float font_size;
        public float left;
        public float top;
        public float width;
        public float height;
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

    /**
     * What an event does when it is triggered: choice is the action ("none", "toggle_playpause",
     * "play", "pause", "href_url", "call_phone", "open_app", "miniprogram"), the rest its targets.
     */
    public static class EventFeature {
        public String choice;
        public String href_url;
        public String call_phone;
        public String app_url;
        public String web_url;
        public String miniprogram;
        public String miniprogram_path;
    }

    /**
     * A spoken key word and the feature it triggers.
     */
    public static class EventKey {
        public String key;
        public EventFeature feature;
    }

    /**
     * The numeric values shared by all events of a video.
     */
    public static class EventGlobalVal {
        public List<EventNumval> event_numvals;
    }

    /**
     * One named numeric value.
     */
    public static class EventNumval {
        public String numval_id;
        public float value;
    }

    /**
     * A condition on a numeric value: judge is one of "eq", "ne", "gt", "ge", "lt", "le".
     */
    public static class EventNumvalTriggers {
        public String numval_id;
        public String judge;
        public float value;
    }

    /**
     * A change of a numeric value: operation is "add", "sub" or "set".
     */
    public static class EventOptionNumvalInfluence {
        public String numval_id;
        public String operation;
        public float value;
    }

    /**
     * Which parts of the player controller are shown.
     */
    public static class PlayerController {
        public boolean show_start_btn;
        public boolean show_playPause_btn;
        public boolean show_seekbar;
        public boolean show_multiSpeed_btn;
        public boolean show_title;
    }

    /**
     * Publishing data of the video: cover, share title and controller settings.
     */
    public static class ReleaseInfo {
        public String player_cover;
        public String share_title;
        public PlayerController player_controller;

        public PlayerController getPlayerController() {
            return player_controller;
        }
    }
}
