/*
 * Renders text messages: web links in the content become tappable spans that open a view intent,
 * short texts are centred, and a long press vibrates and shows a copy popup.
 */
package com.melberix.im.chat.item

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.VibrateUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.im.IdRes2
import com.melberix.im.model.ui.IMBaseItemEntity
import com.melberix.im.model.ui.ItemTextEntity
import com.melberix.im.ui.view.CopyPop
import java.util.regex.Pattern

/**
 * 文本消息渲染器，支持长按弹出复制、点击跳转超链接
 */
class TextItemRenderer : BaseItemRenderer() {

    override fun convert(holder: BaseViewHolder?, item: IMBaseItemEntity?) {
        if (item == null || item !is ItemTextEntity) {
            return
        }

        // Matches http or https, case-insensitive, followed by any run of the characters listed in
        // the class.
        val p = Pattern.compile("(http|https)://[0-9A-Za-z:/[-]_#[?][=][.]]*", Pattern.CASE_INSENSITIVE)
        val m = p.matcher(item.content)
        val html = item.content

        val spannableString = SpannableStringBuilder(html)
        var start = 0
        while (m.find(start)) {
            start = m.end()
            val uri = m.group()
            spannableString.setSpan(LinkSpan(uri), start - uri.length, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        (getContentView(holder) as TextView).text = spannableString
        (getContentView(holder) as TextView).movementMethod = LinkMovementMethod.getInstance()

        // 短文字居中
        if (item.content.length < 6) {
            (getContentView(holder) as TextView).gravity = Gravity.CENTER
        } else {
            (getContentView(holder) as TextView).gravity = Gravity.CENTER_VERTICAL
        }

        // Returning true consumes the long press so no click follows it.
        getContentView(holder).setOnLongClickListener {
            VibrateUtils.vibrate(300)
            CopyPop(context).isChangeBackground(false).showGuide(it)
            true
        }
    }

    /**
     * Throws if the holder is null; convert casts the result to TextView.
     */
    override fun getContentView(holder: BaseViewHolder?): View {
        return holder?.getView<TextView>(IdRes2.content)!!
    }

    class LinkSpan(
        private val text: String
    ) : ClickableSpan() {

        /**
         * Any failure starting the intent, such as no app able to open the URI, is swallowed.
         */
        override fun onClick(widget: View) {
            try {
                val intent = Intent().apply {
                    action = "android.intent.action.VIEW"
                    val content_url = Uri.parse(text)
                    data = content_url
                }
                widget.context?.startActivity(intent)
            } catch (e: Throwable) {
                // do nothing
            }
        }

        /**
         * Links are drawn in a fixed colour without underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.rgb(0, 140, 244)
            ds.isUnderlineText = false
        }
    }
}
