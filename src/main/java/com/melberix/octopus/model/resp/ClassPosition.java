/*
 * Class position: id, subject, track, point and a warning text held in public fields, plus three
 * position string constants.
 */
package com.melberix.octopus.model.resp;

public class ClassPosition {
    public static final String POSITION_UNLOCK = "UN_LOCK";
    public static final String POSITION_FINISHED = "FINISHED";
    public static final String POSITION_NONE = "NONE";

    public long id;
    public Subject subject;
    public Track track;
    public Point point;
    public String warning;

}
