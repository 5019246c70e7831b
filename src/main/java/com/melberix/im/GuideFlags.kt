/*
 * Keeps one-time and on/off flags for each user in KeyValueStore. Each flag key maps to a stored
 * set of user ids, and the current ImSessionState.userId is looked up in that set. The isFirst…
 * checks report true once per user and then record that user. The screen-available pair reads and
 * edits membership directly, so its result depends on which user is current when it is called.
 */
package com.melberix.im

import app.storage.KeyValueStore
import com.melberix.im.config.ImSessionState

object GuideFlags {

  /**
   * Returns true only for a user id not yet in the set. It adds that id and writes the set back
   * before returning, so a second call for the same user returns false. If no set is stored yet,
   * an empty one is created.
   */
  fun isFirstJumpCreateDialogue(): Boolean {
    var ids = KeyValueStore.get<MutableSet<String>>("GUIDE_FIRST_JUMP_CREATE_DIALOGUE")
    if (ids != null && ImSessionState.userId in ids) return false
    if (ids == null) ids = mutableSetOf()
    ids.add(ImSessionState.userId); KeyValueStore.put("GUIDE_FIRST_JUMP_CREATE_DIALOGUE", ids)
    return true
  }

  /**
   * Same once-per-user check as above, but kept under its own key, so each guide flag is tracked
   * separately for every user.
   */
  fun isFirstJumpCreatePage(): Boolean {
    var ids = KeyValueStore.get<MutableSet<String>>("GUIDE_FIRST_JUMP_CREATE_PAGE")
    if (ids != null && ImSessionState.userId in ids) return false
    if (ids == null) ids = mutableSetOf()
    ids.add(ImSessionState.userId); KeyValueStore.put("GUIDE_FIRST_JUMP_CREATE_PAGE", ids)
    return true
  }

  fun isImFirstScreenAvailable(): Boolean {
    var ids = KeyValueStore.get<MutableSet<String>>("IM_FIRST_SCREEN_AVAILABLE")
    if (ids != null && ImSessionState.userId in ids) return false
    if (ids == null) ids = mutableSetOf()
    ids.add(ImSessionState.userId); KeyValueStore.put("IM_FIRST_SCREEN_AVAILABLE", ids)
    return true
  }

  /**
   * False when no set is stored or the current user id is absent.
   */
  val isImScreenAvailable: Boolean
    get() = KeyValueStore.get<MutableSet<String>>("IM_SCREEN_AVAILABLE")?.contains(ImSessionState.userId) == true

  /**
   * Adds or removes the current user id and always writes the set back, creating an empty set
   * first if none is stored. Removing an id that is not there still rewrites the set.
   */
  fun setImScreenAvailable(available: Boolean) {
    var ids = KeyValueStore.get<MutableSet<String>>("IM_SCREEN_AVAILABLE")
    if (ids == null) ids = mutableSetOf()
    if (available) ids.add(ImSessionState.userId) else ids.remove(ImSessionState.userId)
    KeyValueStore.put("IM_SCREEN_AVAILABLE", ids)
  }

  fun isFirstReceiveImMessage(): Boolean {
    var ids = KeyValueStore.get<MutableSet<String>>("GUIDE_FIRST_RECEIVE_IM_MESSAGE")
    if (ids != null && ImSessionState.userId in ids) return false
    if (ids == null) ids = mutableSetOf()
    ids.add(ImSessionState.userId); KeyValueStore.put("GUIDE_FIRST_RECEIVE_IM_MESSAGE", ids)
    return true
  }

  fun isFirstPlayVideo(): Boolean {
    var ids = KeyValueStore.get<MutableSet<String>>("GUIDE_FIRST_PLAY_VIDEO")
    if (ids != null && ImSessionState.userId in ids) return false
    if (ids == null) ids = mutableSetOf()
    ids.add(ImSessionState.userId); KeyValueStore.put("GUIDE_FIRST_PLAY_VIDEO", ids)
    return true
  }
}
