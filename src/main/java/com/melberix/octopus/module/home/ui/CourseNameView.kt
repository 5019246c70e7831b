/*
 * A compound view that inflates a subject label, a course name and an optional extra-tips line,
 * then applies text, sizes, fonts and a track background taken from XML attributes. Each attribute
 * is read by a fixed index into R.styleable.CourseNameView, and -1 marks a value that is not set,
 * so unset sizes and fonts keep the layout's defaults. After construction, the public setters
 * change the same three views at runtime.
 */
package com.melberix.octopus.module.home.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.melberix.octopus.R

class CourseNameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var subjectView: TextView? = null
    private var nameView: TextView? = null
    private var extraTipsView: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_course_name, this, true)
        subjectView = findViewById(R.id.course_subject)
        nameView = findViewById(R.id.course_name)
        extraTipsView = findViewById(R.id.course_extra_tips)

        // Attribute indices within R.styleable.CourseNameView
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CourseNameView)
        // Each index must match the attribute's position in the styleable array; if attributes are
        // added or reordered, these reads pick up the wrong values.
        val subjectText = typedArray.getString(6)
        val nameText = typedArray.getString(3)
        val extraTipsText = typedArray.getString(0)

        // blueTrack defaults to false, which gives the orange background.
        val blueTrack = typedArray.getBoolean(9, false)

        // Sizes are read in pixels and later applied with COMPLEX_UNIT_PX, so the dimension is not
        // scaled a second time.
        val subjectTextSize = typedArray.getDimensionPixelSize(
            8, -1
        )

        val nameTextSize = typedArray.getDimensionPixelSize(
            5, -1
        )

        val extraTextSize = typedArray.getDimensionPixelSize(
            2, -1
        )

        val subjectTextFont = typedArray.getResourceId(
            7, -1
        )

        val nameTextFont = typedArray.getResourceId(
            4, -1
        )

        val extraTipsFont = typedArray.getResourceId(
            1, -1
        )

        // Every value is copied out before recycling, since a TypedArray must not be read after
        // recycle.
        typedArray.recycle()

        // A null attribute keeps whatever text the layout defines.
        if (subjectText != null) {
            subjectView?.text = subjectText
        }

        if (nameText != null) {
            nameView?.text = nameText
        }

        if (subjectTextSize != -1) {
            subjectView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, subjectTextSize.toFloat())
        }

        if (nameTextSize != -1) {
            nameView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize.toFloat())
        }

        if (extraTextSize != -1) {
            extraTipsView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, extraTextSize.toFloat())
        }

        if (subjectTextFont != -1) {
            subjectView?.run { typeface = ResourcesCompat.getFont(context, subjectTextFont) }
        }

        if (nameTextFont != -1) {
            nameView?.run { typeface = ResourcesCompat.getFont(context, nameTextFont) }
        }

        if (extraTipsFont != -1) {
            extraTipsView?.run { typeface = ResourcesCompat.getFont(context, extraTipsFont) }
        }

        // Extra tips go through setExtraTips, so a missing attribute hides that line instead of
        // leaving it blank.
        setExtraTips(extraTipsText)
        setTrackBackground(blueTrack)
    }

    /**
     * true puts the blue drawable on the subject label, and false puts the orange one.
     */
    fun setTrackBackground(blueTrack: Boolean) {
        if (blueTrack) {
            subjectView?.setBackgroundResource(R.drawable.blue_round_track_img)
        } else {
            subjectView?.setBackgroundResource(R.drawable.orange_round_track_img)
        }
    }

    fun setCourseName(name: String) {
        nameView?.text = name
    }

    /**
     * Null or empty tips hide the view with GONE, so it takes no space; any other value shows the
     * view with that text.
     */
    fun setExtraTips(tips: String?) {
        if (tips.isNullOrEmpty()) {
            extraTipsView?.visibility = View.GONE
        } else {
            extraTipsView?.visibility = View.VISIBLE
            extraTipsView?.text = tips
        }
    }

    fun setTrackName(trackName: String) {
        subjectView?.text = trackName
    }
}
