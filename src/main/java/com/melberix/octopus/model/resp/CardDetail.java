/*
 * Card detail: an audition flag plus point, track, lesson work and lesson report objects.
 */
package com.melberix.octopus.model.resp;

public class CardDetail {

    public boolean is_audition;
    public Point point;
    public Track track;
    public LessonWork lesson_work;
    public LessonReport lesson_report;

}
