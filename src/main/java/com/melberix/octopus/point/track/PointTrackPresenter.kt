/*
 * Fetches the point tracks, selects the first one and hands the whole list to the view, then
 * fetches point records for whichever track id the caller passes.
 */
package com.melberix.octopus.point.track

import com.melberix.octopus.base.ui.BasePresenter
import com.melberix.octopus.base.ui.BaseView
import com.melberix.octopus.model.resp.PointRecord
import com.melberix.octopus.model.resp.Track

class PointTrackPresenter : BasePresenter<PointTrackPresenter.PointTrackView>() {

    fun loadTracks() {
        helper?.request(
            model?.getPointTracks(),
            {
                // An empty list only shows the no-records state; the view is not asked to select
                // or list any track.
                if (it.data.isNotEmpty()) {
                    val track = it.data.first()
                    view?.run {
                        selectTrack(track)
                        updateTracks(it.data)
                    }
                } else {
                    view?.showNoRecords()
                }
            }
        )
    }

    /**
     * showProgress goes straight to the request helper's useDialog flag, so each caller chooses it
     * per call.
     */
    fun loadPointRecords(trackPropId: Long, showProgress: Boolean) {
        helper?.request(
            model?.getPointRecords(trackPropId),
            {
                view?.updatePointRecords(it.data)
            },
            useDialog = showProgress
        )
    }

    interface PointTrackView : BaseView {
        fun showNoRecords()
        fun updateTracks(tracks: List<Track>)
        fun updatePointRecords(records: List<PointRecord>)
        fun selectTrack(track: Track, isSelected: Boolean = true)
    }
}
