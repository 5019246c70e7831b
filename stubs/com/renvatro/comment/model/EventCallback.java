// Stand-in for com.renvatro.comment.model.EventCallback of the interactive-video SDK (not in the
// first commit): CMCtrlView only receives it and reads nothing from it.
package com.renvatro.comment.model;

public class EventCallback {
}
