/*
 * Shows a class history screen with a horizontal strip of tracks and a horizontal list of point
 * records for the selected track. initData asks the presenter for tracks, which arrive through
 * updateTracks. selectTrack runs on a track tap and is also part of the presenter's view
 * interface; it stores the selection, highlights it and requests that track's records, which
 * arrive through updatePointRecords. selectedTrack is the shared state: onResume reloads its
 * records, and both tap handlers read it for analytics. The record adapter observes this
 * activity's lifecycle from its creation until onDestroy.
 */
package com.melberix.octopus.module.classhistory.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.databinding.ActivityClassHistoryBinding
import com.melberix.octopus.model.resp.PointRecord
import com.melberix.octopus.model.resp.Track
import com.melberix.octopus.point.track.PointTrackPresenter
import com.melberix.octopus.ui.CommonDialogMVPActivity
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker

class ClassHistoryActivity :
  CommonDialogMVPActivity<ActivityClassHistoryBinding, PointTrackPresenter>(),
  PointTrackPresenter.PointTrackView {

  /**
   * Track whose records are shown; it stays null until the first selectTrack call, and while it is
   * null onResume reloads nothing.
   */
  private var selectedTrack: Track? = null

  private val tracksAdapter: TracksListAdapter by lazy {
    TracksListAdapter(mutableListOf()).apply {
      setOnItemClickListener { _, view, position ->
        val item = getItem(position)
        if (item != selectedTrack) {
          // Scroll the tapped track to the horizontal centre of the list
          contentBinding().pointRecordTracksList.apply {
            // Distance from the tapped view's centre to the list's centre. For example, with a
            // 1000px list and a 200px view at left 700, the offset is 700 - 500 + 100 = 300, so
            // the list scrolls 300px and the view's centre lands at 500.
            val offset = (view.left - (width / 2)) + (view.width / 2)
            smoothScrollBy(offset, 0)
          }
        }
        // Selection runs even when the tapped track is already selected; with no force argument,
        // the default value from the view interface applies.
        item?.let { selectTrack(it) }
      }
    }
  }

  private val pointRecordAdapter: PointRecordAdapter by lazy {
    PointRecordAdapter(mutableListOf()).apply {
      setOnItemClickListener { _, view, position ->
        val record = getItem(position) ?: return@setOnItemClickListener

        ClickEventTracker.trackClick(
          AnalyticsKeys.pointRecordClickEvent(),
          AnalyticsKeys.recordCountKey() to data.size.toString(),
          AnalyticsKeys.recordIndexKey() to (position + 1).toString(),
          AnalyticsKeys.selectedTrackIdKey() to (selectedTrack?.id?.toString() ?: ""),
          AnalyticsKeys.pointIdKey() to (record.point?.id?.toString() ?: "")
        )
        PointRecordDetailsActivity.start(view.context, record.id)
      }
      // Registered so the adapter can stop its countdown ticker on ON_STOP and restart it on
      // ON_RESUME.
      lifecycle.addObserver(this)
    }
  }

  override fun getDialogContentViewId() = R.layout.activity_class_history

  override fun generatePresenter() = PointTrackPresenter()

  override fun getTitleString() = getString(R.string.class_history)

  override fun initDialogContentView(contentView: View?, savedInstanceState: Bundle?) {
    showContentView()
    setupRecyclerViews()
  }

  override fun initData() {
    ReportHelper.reportClick(2000)
    mPresenter?.loadTracks()
  }

  override fun refreshPageData() {
  }

  private fun setupRecyclerViews() {
    contentBinding().pointRecordTracksList.run {
      layoutManager = LinearLayoutManager(this@ClassHistoryActivity, LinearLayoutManager.HORIZONTAL, false)
      adapter = tracksAdapter
    }

    contentBinding().pointRecordList.run {
      layoutManager = LinearLayoutManager(this@ClassHistoryActivity, LinearLayoutManager.HORIZONTAL, false)
      adapter = pointRecordAdapter
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    lifecycle.removeObserver(pointRecordAdapter)
  }

  override fun onResume() {
    super.onResume()
    // Each return to the foreground, for example after closing the record details screen,
    // refreshes the current track's records without forcing.
    selectedTrack?.let { mPresenter?.loadPointRecords(it.id, false) }
  }

  override fun selectTrack(track: Track, force: Boolean) {
    ClickEventTracker.trackClick(
      AnalyticsKeys.trackClickEvent(),
      AnalyticsKeys.previousTrackIdKey() to (selectedTrack?.id?.toString() ?: ""),
      AnalyticsKeys.newTrackIdKey() to track.id.toString()
    )

    // Assigned only after the previous id has been logged, so the analytics event holds both the
    // old and the new track.
    selectedTrack = track

    tracksAdapter.setSelectedItem(track)
    mPresenter?.loadPointRecords(track.id, force)
  }

  override fun showNoRecords() {
    contentBinding().apply {
      recordGroup.visibility = View.GONE
      noRecordGroup.visibility = View.VISIBLE
    }
  }

  override fun updateTracks(tracks: List<Track>) {
    contentBinding().apply {
      noRecordGroup.visibility = View.GONE
      // Any tracks response switches from the empty state to the record views, even an empty list.
      recordGroup.visibility = View.VISIBLE
    }
    tracksAdapter.replaceData(tracks)
  }

  override fun updatePointRecords(records: List<PointRecord>) {
    pointRecordAdapter.replaceData(records)
  }
}
