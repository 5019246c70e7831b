/*
 * Holds one mutable boolean, audioRelease; the class adds no logic of its own.
 */
package com.melberix.im.model.eventbus

class NotifyPlayStateChanged(var audioRelease: Boolean) {
}
