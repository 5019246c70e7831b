/*
 * Holds the home card's banner list, left and right panels, and a nested URL holder.
 */
package com.melberix.octopus.model.resp;

import java.util.List;

public class HomeCard {

    public List<LandingPage> landing_page;

    public HomeCardLeft left;

    public HomeCardRight right;

    public ClueCoursePage clue_course_page;

    public static class ClueCoursePage {
        public String url;
    }
}
