/*
 * Turns a Medal response into ready-to-show text and image URLs. The private constructor forces
 * callers through create, which fills every field from the medal in one pass, so a MedalData is
 * never seen half-built; null URLs become empty strings.
 */
package com.melberix.octopus.module.medal.presenter

import com.melberix.octopus.R
import com.melberix.octopus.model.resp.Medal

class MedalData private constructor(){

    private var smallMedalUrl = ""
    private var smallLockMedalUrl = ""
    private var largeLockMedalUrl = ""
    var largeMedalUrl = ""
        private set
    var descText=""
        private set
    var title=""
        private set
    var levelDesc=""
        private  set
    var acquireDesc=""
        private set


    companion object {
        fun create(medal: Medal): MedalData {
            val medalData = MedalData()
            medalData.loadMedal(medal)
            return medalData
        }
    }

    private fun loadMedal(medal: Medal) {
        // The level and medal name are formatted into localized strings at creation, so the stored
        // text does not follow later locale changes.
        levelDesc= AppResources.appResources.getString(R.string.medal_level_desc,medal.level)
        smallMedalUrl = medal.small_medal_url?:""
        smallLockMedalUrl = medal.small_lock_medal_url?:""
        largeMedalUrl = medal.large_medal_url?:""
        largeLockMedalUrl = medal.large_lock_medal_url?:""
        title=AppResources.appResources.getString(R.string.medal_title)
        descText= AppResources.appResources.getString(R.string.medal_desc,medal.name)
        acquireDesc= AppResources.appResources.getString(R.string.medal_acquire_desc,medal.name)

    }


}
