/*
 * Builds and shows a non-cancelable consent dialog covering the user agreement, the privacy policy
 * and the children's privacy policy. show() builds a CommonDialogFragment whose created-listener
 * sizes the content view, builds a message with three highlighted clickable segments, and wires
 * the two buttons. Each span class opens its document through DeviceHelper, using the Protocol's
 * link or, when that is null, an AccountManager URL. Accepting writes links, ids and an agreed
 * flag to KeyValueStore, initializes the application, signs protocols when logged in, then
 * dismisses and calls AgreementCallback. Declining finishes all activities.
 */
package com.melberix.octopus.utils.dialog

import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.melberix.android.account.bean.ProtocolInfo
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseApplication
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.model.resp.Protocol
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.ResourceUtils
import com.melberix.octopus.utils.DeviceHelper
import app.logging.LogManager
import app.storage.KeyValueStore
import java.lang.ref.WeakReference

/**
 * 隐私弹框
 */
object PrivacyPolicyDialog {
    /**
     * A null Protocol for any document makes every use of its link or id fall back to a default.
     * isUpdate only changes the title text. isLogin only decides whether protocols are signed on
     * accept.
     */
    fun show(
        activity: WeakReference<FragmentActivity>,
        callback: AgreementCallback? = null,
        agreement: Protocol? = null,
        privacy: Protocol? = null,
        childPrivacy: Protocol? = null,
        isUpdate: Boolean = false,
        isLogin: Boolean = false
    ) {
        // With setCancelable(false), back presses and outside taps do not close the dialog, so it
        // is left through the two buttons.
        val fragment = CommonDialogFragment.newBuilder().setContentLayoutId(R.layout.layout_first_privacy_policy)
            .setCancelable(false)
            .setOnCreatedListener { view, dialogFragment ->
                view.layoutParams.apply {
                    // The content view takes 80% of the screen width and 70% of its height. For
                    // example, a 1080x2340 screen gives 864x1638.
                    width = (ScreenUtils.getScreenWidth() * 0.8).toInt()
                    height = (ScreenUtils.getScreenHeight() * 0.7).toInt()
                }

                // SpanUtils applies setForegroundColor and setClickSpan to the segment appended
                // just before them. As a result, only part2, part4 and child_privacy_part4 are
                // colored and clickable. part3 is appended twice as plain separator text.
                val spannable = SpanUtils()
                    .append(ResourceUtils.getString(R.string.user_privacy_part1))
                    .append(ResourceUtils.getString(R.string.user_privacy_part2))
                    .setForegroundColor(ResourceUtils.getColor(R.color.privacy_highlight_color))
                    .setClickSpan(UserAgreementSpan(activity, agreement))
                    .append(ResourceUtils.getString(R.string.user_privacy_part3))
                    .append(ResourceUtils.getString(R.string.user_privacy_part4))
                    .setForegroundColor(ResourceUtils.getColor(R.color.privacy_highlight_color))
                    .setClickSpan(PrivacyPolicySpan(activity, privacy))
                    .append(ResourceUtils.getString(R.string.user_privacy_part3))
                    .append(ResourceUtils.getString(R.string.child_privacy_part4))
                    .setForegroundColor(ResourceUtils.getColor(R.color.privacy_highlight_color))
                    .setClickSpan(ChildPrivacySpan(activity, childPrivacy))
                    .append(ResourceUtils.getString(R.string.user_privacy_part5))
                    .create()

                // LinkMovementMethod is what routes taps to the ClickableSpans, so without it
                // onClick never fires. The transparent highlight hides the selection tint shown
                // while a link is pressed.
                view.findViewById<TextView>(R.id.enter_class_tips_desc).run {
                    highlightColor = ResourceUtils.getColor(android.R.color.transparent)
                    text = spannable
                    movementMethod = LinkMovementMethod.getInstance()
                }

                // When isUpdate is false, the title keeps whatever text the layout defines.
                if (isUpdate) {

                    view.findViewById<TextView>(R.id.enter_class_tips_text)
                        .text = ResourceUtils.getString(R.string.user_protocol_update)
                }

                val btnOk = view.findViewById<Button>(R.id.btn_ok)
                btnOk.setOnClickListener {
                    // `agreement?.link ?: default` falls back when either the Protocol or its link
                    // is null. Each URL key stores either the given link or a fixed default
                    // address.
                    KeyValueStore.put(
                        "URL_OF_AGREEMENT",
                        agreement?.link
                            ?: "https://static.example/926/protocols/LVLOJEH6_userserviceProtocol.html"
                    )
                    KeyValueStore.put(
                        "URL_OF_PRIVACY",
                        privacy?.link
                            ?: "https://static.example/926/protocols/LVLOJEH6_privacyProtocol.html"
                    )
                    KeyValueStore.put(
                        "URL_OF_CHILD_PRIVACY",
                        childPrivacy?.link
                            ?: "https://static.example/926/protocols/LVLOJEH6_childrenPrivacyProtectProtocol.html"
                    )
                    KeyValueStore.put("IS_USER_AGREE_OPEN_APP", true)
                    // The id fallbacks come from AccountManager, while the URL fallbacks above are
                    // fixed strings. A null Protocol therefore mixes the two sources.
                    KeyValueStore.put(
                        "ID_OF_AGREEMENT",
                        agreement?.id ?: AccountManager.agreementId
                    )
                    KeyValueStore.put(
                        "ID_OF_PRIVACY", privacy?.id ?: AccountManager.privacyId
                    )
                    KeyValueStore.put(
                        "ID_OF_CHILD_PRIVACY", childPrivacy?.id
                            ?: AccountManager.childPrivacyId
                    )
                    // initApp runs only after consent has been stored, and it is skipped when
                    // BaseApplication.instance is null.
                    BaseApplication.instance?.let {
                        BaseApplication.initApp(it)
                    }
                    // Dismissal and the callback below do not depend on the signing result. Both
                    // callbacks only log.
                    if (isLogin)
                        AccountManager.signProtocols(
                            AccountManager.getProtocolIds(),
                            object : AccountManager.ResultCallback<List<ProtocolInfo>> {
                                override fun onSuccess(t: List<ProtocolInfo>) {
                                    AppLogger.error("singProtocols:$t")
                                }

                                // toString() turns a null code or message into the text "null"
                                // before the event is submitted.
                                override fun onFailure(codeStr: String?, message: String?) {
                                    AppLogger.error("singProtocols p0:$codeStr---P1:$message")
                                    LogManager.newEventBuilder().put("describe", message.toString())
                                        .put("errCode", codeStr.toString()).submit("singProtocols_ERROR")
                                }
                            })
                    dialogFragment.dismiss()
                    callback?.onAgreed()
                }
                // Declining writes nothing to KeyValueStore, so the agreed flag stays unset.
                view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                    ActivityUtils.finishAllActivities()
                }
            }
            .build()
        // The dialog is attached under the tag "privacy_policy" to the activity the reference
        // holds at this moment.
        fragment.show(activity.get()!!.supportFragmentManager, "privacy_policy")
    }

    /**
     * Opens the user agreement titled with login_user_agreement. It uses the Protocol's link when
     * present, otherwise AccountManager.agreementUrl.
     */
    private class UserAgreementSpan(
        private val reference: WeakReference<FragmentActivity>,
        private val protocol: Protocol?
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            DeviceHelper.showUserAgreement(
                reference.get()!!,
                ResourceUtils.getString(R.string.login_user_agreement),
                protocol?.link
                    ?: AccountManager.agreementUrl
            )
        }

        /**
         * Replacing ClickableSpan's default drawing without calling super keeps the default link
         * color off. The color set through SpanUtils stays visible, with a transparent background.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.bgColor = ResourceUtils.getColor(R.color.transparent)
            ds.isUnderlineText = false // 去除下划线
        }
    }

    /**
     * Same as UserAgreementSpan, but it uses the login_user_privacy title and falls back to
     * AccountManager.privacyUrl.
     */
    private class PrivacyPolicySpan(
        private val reference: WeakReference<FragmentActivity>,
        private val protocol: Protocol?
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            DeviceHelper.showUserAgreement(
                reference.get()!!,
                ResourceUtils.getString(R.string.login_user_privacy),
                protocol?.link
                    ?: AccountManager.privacyUrl
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.bgColor = ResourceUtils.getColor(R.color.transparent)
            ds.isUnderlineText = false // 去除下划线
        }
    }

    /**
     * Same as UserAgreementSpan, but it uses the login_child_privacy title and falls back to
     * AccountManager.childPrivacyUrl.
     */
    private class ChildPrivacySpan(
        private val reference: WeakReference<FragmentActivity>,
        private val protocol: Protocol?
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            DeviceHelper.showUserAgreement(
                reference.get()!!,
                ResourceUtils.getString(R.string.login_child_privacy),
                protocol?.link
                    ?: AccountManager.childPrivacyUrl
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.bgColor = ResourceUtils.getColor(R.color.transparent)
            ds.isUnderlineText = false // 去除下划线
        }
    }

    /**
     * onAgreed is called only after accept has stored everything and dismissed the dialog. It is
     * never called on decline.
     */
    interface AgreementCallback {
        fun onAgreed()
    }
}
