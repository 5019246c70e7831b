package com.renvatro.nativeivview.model;

import java.util.List;

/**
 * What a form card submits: the event it belongs to, the hint shown after submitting and the
 * filled-in items.
 */
public class FormComponentSubmitInfo {
    public String event_id;
    public String submit_hint;
    public List<FormItem> form_items;

    public static class FormItem {
        public String form_id;
        public String title;
        public String input_content;
    }
}
