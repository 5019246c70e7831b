/*
 * Holds nested groups of boolean feature flags for lab extensions, the context menu, the sprite
 * panel and the sidebar, plus a leave-alert flag and an empty header group.
 */
package com.melberix.kittenweb.model;

public class UIConfig {

    private static class ExtensionItem {
        boolean cloud_variable;
        boolean cloud_list;
        boolean wood;
        boolean block_ai_game;
        boolean camera;
        boolean ai_lab;
        boolean advanced;
        boolean cognitive;
        boolean video;
        boolean block_ai_classification;
    }

    private static class Lab {
        public ExtensionItem extension_item = new ExtensionItem();
    }

    public boolean prevent_leave_alert;

    private static class Header {

    }

    public Header header;

    private static class Menu {
        boolean copy;
        boolean my_backpack;
        boolean import_actor;
        boolean export_actor;
        boolean team_backpack;
    }

    public Menu context_menu;
    public Lab lab;

    private static class Panel {
        boolean music_painter;
        boolean painter;
    }

    public Panel sprite_panel;

    private static class SideBar {
        boolean audio_record = true;
        boolean audio_upload = true;
        boolean audio_add = true;
        boolean style_add = true;
        boolean style_upload = true;
    }

    /**
     * Unlike header, context_menu, lab and sprite_panel, which start null, sidebar is created
     * here; its flags default to true, while every other flag defaults to false.
     */
    public SideBar sidebar = new SideBar();
}
