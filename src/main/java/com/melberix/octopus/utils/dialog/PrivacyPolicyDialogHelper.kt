/*
 * Builds and shows a non-cancelable consent dialog that links three protocol documents and records
 * the user's acceptance. showPrivacyPolicy passes a PrivacyDialogInitializer to
 * CommonDialogFragment as its on-created listener. Once the content view exists, the initializer
 * sizes it, builds the clickable text and wires both buttons. Each highlighted protocol name is a
 * ClickableSpan that opens its document through DeviceHelper. Agreeing stores the protocol links
 * and ids plus a consent flag in KeyValueStore, runs BaseApplication.initApp, signs the protocols
 * when logged in, then dismisses and calls back. Declining finishes all activities.
 */
package com.melberix.octopus.utils.dialog

import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.storage.KeyValueStore
import app.logging.LogManager
import cn.melberix.android.account.bean.ProtocolInfo
import com.blankj.utilcode.util.SpanUtils
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseApplication
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.model.resp.Protocol
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.DeviceHelper
import com.melberix.octopus.utils.ResourceUtils
import java.lang.ref.WeakReference

/**
 * 隐私政策弹窗工具（复用 CommonDialogFragment）
 */
object PrivacyPolicyDialogHelper {

    /**
     * 显示隐私政策弹窗
     */
    fun showPrivacyPolicy(
        activity: WeakReference<FragmentActivity>,
        callback: PrivacyPolicyCallback? = null,
        agreement: Protocol? = null,
        privacy: Protocol? = null,
        childPrivacy: Protocol? = null,
        isUpdate: Boolean = false,
        isLogin: Boolean = false
    ) {
        // The activity must still be reachable through the weak reference at this point, because
        // the !! on get() throws otherwise.
        CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_first_privacy_policy)
            .setCancelable(false)
            .setOnCreatedListener(PrivacyDialogInitializer(isUpdate, activity, agreement, privacy, childPrivacy, isLogin, callback))
            .build()
            .show(activity.get()!!.supportFragmentManager, "privacy_policy")
    }

    /**
     * Only agreement is reported back, because the decline path closes every activity instead of
     * calling out.
     */
    interface PrivacyPolicyCallback {
        fun onAgree()
    }

    /**
     * 弹窗内容初始化器
     */
    internal class PrivacyDialogInitializer(
        private val isUpdate: Boolean,
        private val activity: WeakReference<FragmentActivity>,
        private val agreement: Protocol?,
        private val privacy: Protocol?,
        private val childPrivacy: Protocol?,
        private val isLogin: Boolean,
        private val callback: PrivacyPolicyCallback?
    ) : (View, CommonDialogFragment) -> Unit {
        /**
         * CommonDialogFragment calls this listener with the inflated content view and the dialog
         * itself, which later dismisses on agree.
         */
        override fun invoke(dialogView: View, dialog: CommonDialogFragment) {
            bindContent(dialogView, dialog)
        }

        private fun bindContent(dialogView: View, dialog: CommonDialogFragment) {
            // The view is sized to 80% of screen width and 70% of screen height. For example, a
            // 1080x2340 screen gives 864 by 1638 pixels.
            val width = (com.blankj.utilcode.util.ScreenUtils.getScreenWidth() * 0.8).toInt()
            val params = dialogView.layoutParams
            params.width = width
            params.height = (com.blankj.utilcode.util.ScreenUtils.getScreenHeight() * 0.7).toInt()
            // SpanUtils applies setForegroundColor and setClickSpan to the segment appended just
            // before them. So only part2, part4 and child_privacy_part4 become colored links. The
            // part3 string is reused as the separator after both the first and the second link.
            val spannableStringBuilder = SpanUtils()
                .append(ResourceUtils.getString(R.string.user_privacy_part1))
                .append(ResourceUtils.getString(R.string.user_privacy_part2))
                .setForegroundColor(ResourceUtils.getColor(R.color.privacy_highlight_color))
                .setClickSpan(AgreementClickSpan(activity, agreement))
                .append(ResourceUtils.getString(R.string.user_privacy_part3))
                .append(ResourceUtils.getString(R.string.user_privacy_part4))
                .setForegroundColor(ResourceUtils.getColor(R.color.privacy_highlight_color))
                .setClickSpan(PrivacyClickSpan(activity, privacy))
                .append(ResourceUtils.getString(R.string.user_privacy_part3))
                .append(ResourceUtils.getString(R.string.child_privacy_part4))
                .setForegroundColor(ResourceUtils.getColor(R.color.privacy_highlight_color))
                .setClickSpan(ChildPrivacyClickSpan(activity, childPrivacy))
                .append(ResourceUtils.getString(R.string.user_privacy_part5))
                .create()

            // A transparent highlight stops a tapped link from flashing the default selection
            // tint.
            dialogView.findViewById<TextView>(R.id.enter_class_tips_desc).highlightColor =
                ResourceUtils.getColor(android.R.color.transparent)
            dialogView.findViewById<TextView>(R.id.enter_class_tips_desc).text =
                spannableStringBuilder
            // Without LinkMovementMethod the TextView never delivers touches to the
            // ClickableSpans, so the links would not open.
            dialogView.findViewById<TextView>(R.id.enter_class_tips_desc).movementMethod =
                LinkMovementMethod.getInstance()
            // When isUpdate is set, the headline is replaced with the protocol-update text.
            // Otherwise the layout's own title stays.
            if (isUpdate) {
                dialogView.findViewById<TextView>(R.id.enter_class_tips_text).text =
                    ResourceUtils.getString(R.string.user_protocol_update)
            }

            dialogView.findViewById<Button>(R.id.btn_ok).setOnClickListener {
                onAgreeClick(agreement, privacy, childPrivacy, isLogin, dialog, callback, it)
            }
            dialogView.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                onCancelClick(it)
            }
        }

        /**
         * The steps run in a fixed order: persist the choices, initialise the app, optionally
         * sign, dismiss, then notify the callback. The parameters carry the same values as the
         * initializer's fields.
         */
        private fun onAgreeClick(
            agreement: Protocol?,
            privacy: Protocol?,
            childPrivacy: Protocol?,
            isLogin: Boolean,
            dialog: CommonDialogFragment,
            callback: PrivacyPolicyCallback?,
            v: View
        ) {
            val blur = "https://static-platform.example/926/protocols/LVLOJEH6_userserviceProtocol.html"
            // Each link falls back to a fixed default document address when its Protocol, or that
            // Protocol's link, is null.
            KeyValueStore.put("URL_OF_AGREEMENT", agreement?.link ?: blur)
            val blur2 = "https://static-platform.example/926/protocols/LVLOJEH6_privacyProtocol.html"
            KeyValueStore.put("URL_OF_PRIVACY", privacy?.link ?: blur2)
            val blur3 = "https://static-platform.example/926/protocols/LVLOJEH6_childrenPrivacyProtectProtocol.html"
            KeyValueStore.put("URL_OF_CHILD_PRIVACY", childPrivacy?.link ?: blur3)
            // This flag records that the user accepted the protocols.
            KeyValueStore.put("IS_USER_AGREE_OPEN_APP", true)
            // Ids fall back to the ones AccountManager holds when no Protocol was passed in.
            KeyValueStore.put("ID_OF_AGREEMENT", agreement?.id ?: AccountManager.agreementId)
            KeyValueStore.put("ID_OF_PRIVACY", privacy?.id ?: AccountManager.privacyId)
            KeyValueStore.put("ID_OF_CHILD_PRIVACY", childPrivacy?.id ?: AccountManager.childPrivacyId)


            // 同意协议后立即初始化
            if (BaseApplication.instance != null) {
                BaseApplication.initApp(BaseApplication.instance!!)
            }


            // Signing happens only for a logged-in user. Its outcome is only logged, and the
            // dismissal and callback below do not depend on it.
            if (isLogin) {
                AccountManager.signProtocols(
                    AccountManager.getProtocolIds(),
                    object : AccountManager.ResultCallback<List<ProtocolInfo>> {
                        override fun onSuccess(list: List<ProtocolInfo>?) {
                            AppLogger.error("singProtocols:$list")
                        }

                        override fun onFailure(errCode: String?, describe: String?) {
                            AppLogger.error("singProtocols p0:$errCode" + "---P1:" + describe)
                            // toString turns null codes or descriptions into the text "null", so
                            // the event always has both fields.
                            LogManager.newEventBuilder().put("describe", describe.toString())
                                .put("errCode", errCode.toString())
                                .submit("singProtocols_ERROR")
                        }
                    })
            }
            // The dialog closes before onAgree runs, so the callback sees the dialog already
            // dismissed.
            dialog.dismiss()
            callback?.onAgree()
        }

        /**
         * Declining stores nothing and closes every activity in the app.
         */
        private fun onCancelClick(v: View) {
            com.blankj.utilcode.util.ActivityUtils.finishAllActivities()
        }

        /**
         * Opens the user agreement titled with login_user_agreement. If the Protocol link is null,
         * it uses AccountManager.agreementUrl rather than the default stored on agree.
         */
        class AgreementClickSpan(
            private val activity: WeakReference<FragmentActivity>,
            private val agreement: Protocol?
        ) : ClickableSpan() {
            override fun onClick(widget: View) {
                DeviceHelper.showUserAgreement(
                    activity.get()!!,
                    ResourceUtils.getString(R.string.login_user_agreement),
                    agreement?.link ?: AccountManager.agreementUrl,
                )
            }

            /**
             * super is not called, so the span keeps the highlight color from SpanUtils instead of
             * the default link color. It is drawn without an underline and on a transparent
             * background.
             */
            override fun updateDrawState(ds: TextPaint) {
                ds.bgColor = ResourceUtils.getColor(R.color.transparent)
                ds.isUnderlineText = false
            }
        }

        /**
         * Same as the agreement span, but it opens the privacy document and falls back to
         * AccountManager.privacyUrl.
         */
        class PrivacyClickSpan(
            private val activity: WeakReference<FragmentActivity>,
            private val privacy: Protocol?
        ) : ClickableSpan() {
            override fun onClick(widget: View) {
                DeviceHelper.showUserAgreement(
                    activity.get()!!,
                    ResourceUtils.getString(R.string.login_user_privacy),
                    privacy?.link ?: AccountManager.privacyUrl,
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.bgColor = ResourceUtils.getColor(R.color.transparent)
                ds.isUnderlineText = false
            }
        }

        /**
         * Same as the agreement span, but it opens the children's privacy document and falls back
         * to AccountManager.childPrivacyUrl.
         */
        class ChildPrivacyClickSpan(
            private val activity: WeakReference<FragmentActivity>,
            private val childPrivacy: Protocol?
        ) : ClickableSpan() {
            override fun onClick(widget: View) {
                DeviceHelper.showUserAgreement(
                    activity.get()!!,
                    ResourceUtils.getString(R.string.login_child_privacy),
                    childPrivacy?.link ?: AccountManager.childPrivacyUrl,
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.bgColor = ResourceUtils.getColor(R.color.transparent)
                ds.isUnderlineText = false
            }
        }
    }
}
