/*
 * Fragment showing a trial lesson: the course track and name, the learner's work if there is one,
 * and an invitation view. A CardDetail is passed in through create and stored in a field, then
 * bound when the data step runs. bindCardDetail can also be called again later to refresh the
 * screen with a new detail. Each bind ends by wiring the invitation view to the fragment's HTTP
 * helper, service and child fragment manager.
 */
package com.melberix.octopus.module.home.ui

import android.os.Bundle
import android.view.View
import app.storage.KeyValueStore
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.databinding.FragmentAuditionWorkBinding
import com.melberix.octopus.model.resp.CardDetail

class AuditionWorkFragment : BaseFragment<FragmentAuditionWorkBinding>() {

    companion object {
        /**
         * Stores the detail directly on the instance instead of in an arguments bundle.
         */
        fun create(detail: CardDetail?): AuditionWorkFragment {
            val fragment = AuditionWorkFragment()
            fragment.cardDetail = detail
            return fragment
        }
    }

    private var cardDetail: CardDetail? = null

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
    }

    override fun loadData2() {
        // Binds whatever detail create or an earlier bindCardDetail call stored.
        bindCardDetail(cardDetail)
    }

    override fun getLayoutId(): Int = R.layout.fragment_audition_work

    fun bindCardDetail(detail: CardDetail?) {
        cardDetail = detail
        // A null detail skips the course and work views but still binds the invitation.
        detail?.let {
            mBinding().course.setTrackName(it.track.name)
            mBinding().course.setCourseName(it.point.alias_name ?: "")

            val lessonWork = it.lesson_work

            // When there is no lesson work, the no-work group and work view keep the visibility
            // they already had; null work fields are passed on as empty strings.
            lessonWork?.let {
                mBinding().noWorkGroup.visibility = View.GONE
                mBinding().myWork.visibility = View.VISIBLE
                mBinding().myWork.setWorkUrl(lessonWork.url ?: "")
                mBinding().myWork.setWorkId(lessonWork.work_id ?: "")
                mBinding().myWork.setIdeType(lessonWork.ide_type ?: "")
                mBinding().myWork.loadCover(lessonWork.work_cover_url ?: "")
            }

        }

        bindInvitation()
    }

    private fun bindInvitation() {
        // The attendance ID is read from the key-value store and cast to String, so a missing or
        // non-String value throws here.
        mBinding().invitationView.bind(
                httpHelper = helper,
                apiService = service,
                fragmentManager = childFragmentManager,
                attendanceId = KeyValueStore.get<Any>("CURRENT_ATTENDANCE_ID") as String,
                checkAudition = true)
    }

    override fun loadData() {
    }
}
