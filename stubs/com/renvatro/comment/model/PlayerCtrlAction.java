// Stand-in for com.renvatro.comment.model.PlayerCtrlAction of the interactive-video SDK (not in
// the first commit): CMCtrlView only passes it on and reads nothing from it.
package com.renvatro.comment.model;

public class PlayerCtrlAction {
}
