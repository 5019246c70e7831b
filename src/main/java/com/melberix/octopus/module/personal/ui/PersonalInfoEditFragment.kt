/*
 * Shows the signed-in user's avatar, nickname, full name, gender and birthday from AccountManager
 * as rows, and each row opens a CommonDialogFragment whose tag string decides which field it
 * edits. Every dialog builds an UpdateInformationVO with one field set and hands it to
 * saveAccountInfo, which calls MelbeRixAccount.changeAccountInfo. On success the dialog is
 * dismissed and bindUserInfo redraws the rows; on failure an event is logged and a toast is chosen
 * by tag. Avatar choices come from HeaderImagePresenter, which is asked on each onResume and
 * answers through showHeaderImages into portraitUrls, read when the portrait dialog opens.
 */
package com.melberix.octopus.module.personal.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.logging.LogManager
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.UpdateInformationVO
import cn.melberix.android.account.bean.UserInfoVO
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.R
import com.melberix.octopus.account.expiry.ErrorMessages
import com.melberix.octopus.base.ui.BaseMVPFragment
import com.melberix.octopus.base.ui.RootActivity
import com.melberix.octopus.base.ui.extensions.getBoldTypeface
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.base.ui.helper.ImageEngineCallback
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.base.ui.helper.loadUrl
import com.melberix.octopus.base.ui.helper.loadUrlInConfig
import com.melberix.octopus.base.ui.helper.with
import com.melberix.octopus.widget.picker.time.CustomTimePickerBuilder
import com.melberix.octopus.widget.picker.time.TimePickerView
import com.melberix.octopus.feature.header.presenter.HeaderImagePresenter
import com.melberix.octopus.databinding.FragmentPersonalEditBinding
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.CommonAdapter
import com.melberix.octopus.utils.formatDate
import com.melberix.octopus.utils.ToastUtils
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Profile edit screen: each row opens a dialog that writes one field through MelbeRixAccount and
 * redraws the rows on success.
 */
class PersonalInfoEditFragment :
    BaseMVPFragment<FragmentPersonalEditBinding, HeaderImagePresenter>(), HeaderImagePresenter.HeaderImageView {
    /**
     * Avatar URLs offered in the portrait grid. It starts empty and is replaced as a whole by
     * showHeaderImages, so a portrait dialog opened before the presenter answers shows an empty
     * grid.
     */
    private var portraitUrls: List<String> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_personal_edit
    }

    override fun onResume() {
        super.onResume()
        // Reloads the avatar list on every return to the screen; the result arrives later through
        // showHeaderImages, not from this call.
        presenter?.loadHeaderImages()
    }

    /**
     * Each row gets a throttled click listener. The tag string passed to each dialog is also
     * compared against "name_dialog" and "nickname_dialog" in later methods, so renaming a tag
     * means updating every comparison.
     */
    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
        val vb = getBinding()
        vb.portraitParent.setThrottledClickListener {
            showPortraitDialog("portrait_dialog")
        }
        vb.nicknameParent.setThrottledClickListener {
            val nicknameTitleTxt = getString(R.string.change_nick_name)
            showNameDialog(nicknameTitleTxt, "nickname_dialog")
        }
        vb.nameParent.setThrottledClickListener {
            val nameTitle = getString(R.string.change_name)
            showNameDialog(nameTitle, "name_dialog")
        }
        vb.genderParent.setThrottledClickListener {
            // Passes the stored sex code so the dialog can preselect a side: 1 highlights male,
            // and any other value, including an unset one, highlights female.
            showGenderDialog(AccountManager.sex, "gender_dialog")
        }
        vb.birthdayParent.setThrottledClickListener {
            showBirthdayDialog("birthday_dialog")
        }
        // bindUserInfo runs here and again after every successful save, so it must overwrite every
        // row rather than assume the layout's defaults.
        bindUserInfo(vb)
    }

    /**
     * An unset value (empty string, sex other than 0 or 1, birthday 0) shows personal_default and
     * disables the TextView so it can be styled differently; a set value shows the value and
     * re-enables the view, since this method is called again after edits.
     */
    private fun bindUserInfo(vb: FragmentPersonalEditBinding) {
        vb.editPortrait.with()
            .setPlaceholderRes(R.drawable._ffe1f3ff)
            .setCorner(44f, ImageEngineCallback.CornerType.ALL)
            .loadUrlInConfig(AccountManager.avatarUrl)
        if (AccountManager.nickname.isEmpty()) {
            vb.nicknameText.text = getString(R.string.personal_default)
            vb.nicknameText.isEnabled = false
        } else {
            vb.nicknameText.text = AccountManager.nickname
            vb.nicknameText.isEnabled = true
        }
        if (AccountManager.fullName.isEmpty()) {
            vb.nameText.text = getString(R.string.personal_default)
            vb.nameText.isEnabled = false
        } else {
            vb.nameText.text = AccountManager.fullName
            vb.nameText.isEnabled = true
        }
        // Sex is an Int code: 0 is female and 1 is male, the same values the gender dialog sends.
        // A code of 2 or -1, for example, falls through to the default text.
        when (AccountManager.sex) {
            0 -> {
                vb.genderText.isEnabled = true
                vb.genderText.text = getString(R.string.female)
            }
            1 -> {
                vb.genderText.isEnabled = true
                vb.genderText.text = getString(R.string.male)
            }
            else -> {
                vb.genderText.isEnabled = false
                vb.genderText.text = getString(R.string.personal_default)
            }
        }
        // A birthday of 0 stands for not set; any other value is passed to formatDate.
        if (AccountManager.birthday == 0L) {
            vb.birthdayText.text = getString(R.string.personal_default)
            vb.birthdayText.isEnabled = false
        } else {
            vb.birthdayText.text = formatDate(AccountManager.birthday)
            vb.birthdayText.isEnabled = true
        }
    }

    /**
     * Both data hooks are empty: row content is read from AccountManager in bindUserInfo, and the
     * avatar list is requested in onResume.
     */
    override fun loadData2() {
    }

    override fun loadData() {
    }

    private fun showBirthdayDialog(tag: String) {
        val dialog = CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_birthday)
            .setCancelable(true)
            .setOnCreatedListener { view, fragment ->
                val layoutBirthDayLl = view.findViewById<FrameLayout>(R.id.date_picker_container)
                // Because of the lazy delegate, the picker is built on first access, which is the
                // setCancelable call just below. It is therefore created as soon as the dialog
                // view exists and is attached inside date_picker_container.
                val birthdayTimePickerView:TimePickerView by lazy {
                    createBirthdayPicker(layoutBirthDayLl,fragment,tag)
                }
                birthdayTimePickerView.setCancelable(false)
                view.findViewById<Button>(R.id.birthday_cancel_btn).setThrottledClickListener {
                    fragment.dismiss()
                }
                view.findViewById<Button>(R.id.birthday_confirm_btn).setThrottledClickListener {
                    // returnData hands the date currently shown on the wheels to the builder
                    // callback in createBirthdayPicker, which starts the save. The dialog stays
                    // open until the save succeeds.
                    birthdayTimePickerView.returnData()
                    ReportHelper.reportExposure(3018)
                }
            }
            .build()
        dialog.show(childFragmentManager, tag)
    }

    /**
     * Builds a wheel picker drawn inside the dialog's container through setDecorView rather than
     * in its own window. That is why the outside colour is transparent and outside taps do not
     * cancel it. selectedDate holds today and is used only as the upper range bound.
     */
    private fun createBirthdayPicker(layoutBirthDayLl: FrameLayout, fragment: CommonDialogFragment, tag: String): TimePickerView {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance().apply {
            set(1990, 0, 1)
        }
        val endDate = Calendar.getInstance().apply {
            add(Calendar.YEAR, -5)
        }
        // Preselects the date five years ago; selectable range runs from 1990-01-01 to today
        val birthdayTimePickerView = CustomTimePickerBuilder(context) { date: Date, _: View? ->
            val birthday: UpdateInformationVO = UpdateInformationVO().birthday(date.time / 1000)
            // The callback turns the picked Date from milliseconds into whole seconds before
            // saving, e.g. 1000000000000 ms becomes 1000000000. fragment and tag are passed on so
            // that success dismisses this dialog and failure picks the right toast.
            saveAccountInfo(birthday, fragment, tag)
        }.setDecorView(layoutBirthDayLl).setOutSideColor(ResourcesCompat.getColor(resources,R.color.transparent,null)).setDate(endDate)
            .setRangDate(startDate, selectedDate).setLineSpacingMultiplier(2.4f).setItemVisibleCount(5).setTextFont(getBoldTypeface()).setDividerColor(ResourcesCompat.getColor(resources,R.color.gray_e,null)).setTextColorCenter(ResourcesCompat.getColor(resources,R.color.black,null)).setTextColorOut(ResourcesCompat.getColor(resources,R.color.color_999999,null)).setOutSideCancelable(false).setLayoutRes(R.layout.layout_birthday_date_picker) { }.build()
        return birthdayTimePickerView
    }

    private fun showGenderDialog(inputGender: Int, tag: String) {
        // selectedGender is the value the save button sends. Only the two row clicks change it, to
        // 0 for female or 1 for male, and each click also enables the save button.
        var selectedGender = 1
        val dialog = CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_gender)
            .setCancelable(true)
            .setOnCreatedListener { view, fragment ->
                val femaleParentCl = view.findViewById<ConstraintLayout>(R.id.female_parent)
                val maleParentCl = view.findViewById<ConstraintLayout>(R.id.male_parent)

                val tvMaleTitle = view.findViewById<TextView>(R.id.tv_male_title)
                val maleSelectBg = view.findViewById<ImageView>(R.id.iv_male_bg)
                val tvFemaleTitle = view.findViewById<TextView>(R.id.tv_female_title)
                val femaleSelectBg = view.findViewById<ImageView>(R.id.iv_female_bg)
                val saveGender = view.findViewById<Button>(R.id.save_gender)

                // The initial highlight follows inputGender: 1 highlights male and anything else
                // highlights female. This step changes only the views and leaves selectedGender at
                // its starting value.
                if (inputGender == 1) {
                    updateGenderSelection(maleParentCl,femaleParentCl,tvMaleTitle,tvFemaleTitle,maleSelectBg,femaleSelectBg,true)
                } else {
                    updateGenderSelection(maleParentCl,femaleParentCl,tvMaleTitle,tvFemaleTitle,maleSelectBg,femaleSelectBg,false)
                }

                femaleParentCl.setThrottledClickListener {
                    updateGenderSelection(maleParentCl,femaleParentCl,tvMaleTitle,tvFemaleTitle,maleSelectBg,femaleSelectBg,false)
                    enableButton(saveGender)
                    selectedGender = 0
                }

                maleParentCl.setThrottledClickListener {
                    updateGenderSelection(maleParentCl,femaleParentCl,tvMaleTitle,tvFemaleTitle,maleSelectBg,femaleSelectBg,true)
                    enableButton(saveGender)
                    selectedGender = 1
                }


                // Sends selectedGender as the only field set on a new UpdateInformationVO. The
                // dialog closes only after the account call reports success.
                saveGender.setThrottledClickListener {
                    val gender: UpdateInformationVO = UpdateInformationVO().sex(selectedGender)
                    saveAccountInfo(gender, fragment, tag)
                    ReportHelper.reportExposure(3017)
                }
            }
            .build()
        dialog.show(childFragmentManager, tag)
    }

    private fun enableButton(btn: Button) {
        btn.isEnabled = true
    }

    /**
     * Highlights one side and clears the other. The chosen row gets the select background and
     * shows its title, and both icons switch between their select and nor drawables, so the two
     * sides are never shown as selected together.
     */
    private fun updateGenderSelection(maleParentCl: ConstraintLayout, femaleParentCl: ConstraintLayout, tvMaleTitle: TextView, tvFemaleTitle: TextView, maleSelectBg: ImageView, femaleSelectBg: ImageView, isMale: Boolean) {
        if (isMale) {
            maleParentCl.background = resources.getDrawable(R.drawable.gender_bg_select)
            femaleParentCl.background = null
            tvMaleTitle.visibility = View.VISIBLE
            tvFemaleTitle.visibility = View.GONE
            maleSelectBg.setImageResource(R.drawable.gender_boy_select)
            femaleSelectBg.setImageResource(R.drawable.gender_girl_nor)
        } else {
            femaleParentCl.background = resources.getDrawable(R.drawable.gender_bg_select)
            maleParentCl.background = null
            tvFemaleTitle.visibility = View.VISIBLE
            tvMaleTitle.visibility = View.GONE
            femaleSelectBg.setImageResource(R.drawable.gender_girl_select)
            maleSelectBg.setImageResource(R.drawable.gender_boy_nor)
        }
    }


    /**
     * Shared by the nickname and full-name rows. tag selects the hint, the prefilled text, the
     * field written, the reported event and the error toast, while nameText only sets the dialog
     * title.
     */
    private fun showNameDialog(nameText: String, tag: String) {
        val dialog = CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_nick_name)
            .setCancelable(true)
            .setOnCreatedListener { view, fragment ->
                val changeNameTv = view.findViewById<TextView>(R.id.tv_change_name)
                changeNameTv.text = nameText
                val etNickName = view.findViewById<EditText>(R.id.et_nick_name)
                if (tag == "name_dialog") {
                    etNickName.hint = getString(R.string.name_hint)
                    etNickName.setText(AccountManager.fullName)
                } else {
                    etNickName.hint = getString(R.string.nickname_hint)
                    etNickName.setText(AccountManager.nickname)
                }

                // The save button follows the field's content: any non-empty text enables it and
                // clearing the field disables it. Text made only of spaces still counts as
                // non-empty.
                etNickName.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(s: Editable?) {
                        if (s.toString().isNotEmpty()) {
                            view.findViewById<Button>(R.id.save_name).isEnabled = true
                        } else {
                            view.findViewById<Button>(R.id.save_name).isEnabled = false
                        }
                    }

                })
                val saveNameBtn = view.findViewById<Button>(R.id.save_name)
                saveNameBtn.setThrottledClickListener {
                    // The length is checked only for nicknames, and only at save time, so typing
                    // past the limit is allowed. For example, 21 characters shows the hint toast
                    // and returns without sending a request.
                    if (tag == "nickname_dialog") {
                        // Nicknames are limited to 20 characters
                        if (etNickName.text.toString().length > 20) {
                            ToastUtils.showToast(getString(R.string.nickname_hint))
                            return@setThrottledClickListener
                        }
                    }
                    val nickname: UpdateInformationVO = if (tag == "name_dialog") {
                        UpdateInformationVO().fullname(etNickName.text.toString())
                    } else {
                        UpdateInformationVO().nickname(etNickName.text.toString())
                    }
                    if (tag == "name_dialog") {
                        ReportHelper.reportExposure(3016)
                    } else {
                        ReportHelper.reportExposure(3015)
                    }
                    saveAccountInfo(nickname, fragment, tag)
                }
            }
            .build()
        dialog.show(childFragmentManager, tag)
    }

    private fun showPortraitDialog(tag: String) {
        // currentIndex is the grid position picked in this dialog, -1 until an item is tapped. The
        // save button and the adapter both read it.
        var currentIndex = -1
        val dialog = CommonDialogFragment.newBuilder().setContentLayoutId(R.layout.layout_head_images).setCancelable(true).setOnCreatedListener { view, fragment ->
                val ivSelectPortrait = view.findViewById<ImageView>(R.id.iv_select_portrait)
                ivSelectPortrait.loadUrl(AccountManager.avatarUrl)
                // Captures the list present when the dialog is created. showHeaderImages replaces
                // portraitUrls instead of changing this list, so the open grid keeps its items.
                val gridUrls = portraitUrls
                view.findViewById<Button>(R.id.save_portrait).setThrottledClickListener {
                    // Reads the URL at currentIndex, which points into gridUrls only after an item
                    // has been tapped.
                    val portrait = UpdateInformationVO().avatar_url(gridUrls[currentIndex])
                    saveAccountInfo(portrait, fragment, tag)
                    ReportHelper.reportExposure(3014)
                }
                val rvHeadImages = view.findViewById<RecyclerView>(R.id.rv_head_images)
                rvHeadImages.layoutManager = GridLayoutManager(rvHeadImages.context, 4)
                // A tap on a new position rebinds the whole grid through notifyDataSetChanged.
                // bindItem then redraws every item background, and the item at currentIndex also
                // updates the large preview and enables the save button.
                rvHeadImages.adapter = object : CommonAdapter<String>(gridUrls) {
                    override fun getLayoutId(position: Int): Int {
                        return R.layout.head_images_items_layout
                    }

                    override fun bindItem(holder: VH?, data: String, position: Int) {
                        holder?.getView<ImageView>(R.id.portrait_item)?.let {
                            it as ImageView
                            it.with().setPlaceholderRes(R.drawable._4d_white).setCorner(2f, ImageEngineCallback.CornerType.ALL).loadUrlInConfig(data)
                        }
                        if (currentIndex == position) {
                            holder?.getView<View>(R.id.portrait_item_bg)?.setBackgroundResource(R.drawable.portrait_items_bg_select)
                            view.findViewById<ImageView>(R.id.iv_select_portrait).loadUrl(data)
                            view.findViewById<Button>(R.id.save_portrait).isEnabled = true
                        } else {
                            holder?.getView<View>(R.id.portrait_item_bg)?.setBackgroundResource(R.drawable.portrait_items_bg)
                        }
                        holder!!.itemView.setThrottledClickListener {
                            // Tapping the item that is already selected does nothing and skips the
                            // full rebind.
                            if (currentIndex != position) {
                                currentIndex = position
                                notifyDataSetChanged()
                            }
                        }
                    }
                }
            }.build()
        dialog.show(childFragmentManager, tag)
    }

    /**
     * Both callbacks are wrapped in AccountManager's Weak listener types. fragment is used only on
     * the success path and tag only on the failure path.
     */
    private fun saveAccountInfo(config: UpdateInformationVO, fragment: CommonDialogFragment, tag: String) {
        MelbeRixAccount.changeAccountInfo(
            config, AccountManager.WeakSuccessListener {
                onAccountChanged(fragment, it)
            }, AccountManager.WeakFailListener { errorCode, errorMsg ->
                onAccountChangeError(tag, errorCode, errorMsg)
            })
    }

    /**
     * The edited dialog is dismissed and a toast is shown, then every row is redrawn. The rows are
     * read from AccountManager, not from ofUserInfoVO, which is only logged.
     */
    private fun onAccountChanged(fragment: CommonDialogFragment, ofUserInfoVO: UserInfoVO) {
        AppLogger.error("changeAccountInfo:$ofUserInfoVO")
        fragment.dismiss()
        ToastUtils.showToast(getString(R.string.modify_success))
        bindUserInfo(getBinding())
    }

    /**
     * Failure leaves the dialog open so the user can try again. The error is logged and submitted
     * as a changeAccountInfo_ERROR event. The full-name dialog then shows the fixed name_toast,
     * and every other dialog shows the text ErrorMessages derives from the code and message.
     */
    private fun onAccountChangeError(tag: String, errorCode: String, errorMsg: String) {
        AppLogger.error("changeAccountInfo:$errorCode---$errorMsg")
        LogManager.newEventBuilder().put("describe", errorMsg.toString()).put("errCode", errorCode.toString()).submit("changeAccountInfo_ERROR")
        if (tag == "name_dialog") {
            ToastUtils.showToast(getString(R.string.name_toast))
        } else {
            ToastUtils.showToast(ErrorMessages.getErrorMessage(errorCode, errorMsg))
        }
    }

    override fun generatePresenter(): HeaderImagePresenter {
        return HeaderImagePresenter()
    }

    /**
     * Only stores the list; a portrait dialog that is already open keeps the list it captured.
     */
    override fun showHeaderImages(data: List<String>) {
        portraitUrls = data
    }

    override fun runOnUiThread(runner: Runnable) {
        // Posts to the host activity's UI thread; when currentActivity returns null, the runnable
        // is not run.
        currentActivity()?.runOnUiThread(runner)
    }

    /**
     * The host must be a RootActivity, because the unchecked cast throws for any other activity or
     * for null.
     */
    override fun getActivityInstance(): RootActivity<*> = currentActivity() as RootActivity<*>
    companion object {
        fun newInstance() = PersonalInfoEditFragment()
    }
}
