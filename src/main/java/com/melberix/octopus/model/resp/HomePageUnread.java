/*
 * Holds three UnreadItem entries, each an int id with an unread flag.
 */
package com.melberix.octopus.model.resp;

public class HomePageUnread {
    public UnreadItem banner;
    public UnreadItem medal_ranking;
    public UnreadItem creation_activity;

    public static class UnreadItem {
        public int id;
        public boolean is_unread;
    }

}
