/*
 * Draws a horizontal progress track with a start icon, an optional end icon and a percentage
 * label, all painted in onDraw without child views. Paints are built once in init from fixed
 * colors and dp/sp sizes converted by DisplayUtils. onMeasure takes the width from the parent spec
 * but always reports the fixed totalHeight. Each draw paints the track, then the progress segment
 * when progress exceeds 1, then the start icon, the end icon under the same condition, and finally
 * the label.
 */
package com.melberix.widget.progressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import base.ui.widget.Drawables
import base.ui.widget.util.DisplayUtils
import base.ui.widget.util.getScaledDrawable

/**
 * @description 进度条
 */
class HorizontalProgressBar @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {


  private var measureWidth = 0
  /**
   * Gates both the progress segment and the end icon, which are drawn only when this exceeds 1.
   */
  private var progress: Float = 0f
  private lateinit var progressPaint: Paint
  private lateinit var borderPaint: Paint
  private lateinit var textPaint: Paint
  private lateinit var trackPaint: Paint
  /**
   * drawProgressText appends a percent sign, so the default label reads "0%".
   */
  private var progressText: String = "0"
  /**
   * Horizontal origin added to the progress end, the icon positions and the label box.
   */
  private val startX = 0f
  private val maxProgress = 500
  private val trackColor = Color.parseColor("#F2F4FA")
  private val progressColor = Color.parseColor("#4684FF")
  private val borderColor = Color.parseColor("#DCE3FA")
  private var lineWidth = DisplayUtils.dp2px(12f).toInt()
  private var borderWidth = DisplayUtils.dp2px(1f).toInt()
  private var textSize = DisplayUtils.sp2px(10).toInt()
  private var topOffset = DisplayUtils.dp2px(8f).toInt()
  private var iconSize = DisplayUtils.dp2px(32f)
  private var barGap = DisplayUtils.dp2px(21.39f)
  private var endIconSize = DisplayUtils.dp2px(14f)
  private var barPadding = DisplayUtils.dp2px(12f)

  /**
   * Runs before totalHeight and textBounds are set, which works because initPaints uses only the
   * size fields declared above.
   */
  init {
    initPaints()
  }

  /**
   * Sum of the icon size, border width and end icon size; for example, 64, 2 and 28 px give 94.
   */
  private var totalHeight: Int = iconSize.toInt() + borderWidth + endIconSize.toInt()

  /**
   * Reused label box, refilled on every draw instead of being allocated in onDraw.
   */
  private val textBounds = RectF()

  private fun initPaints() {
    trackPaint =
      createPaint(lineWidth, trackColor, Paint.Style.STROKE)

    progressPaint = createPaint(
      lineWidth,
      progressColor,  
      Paint.Style.STROKE
    )
    borderPaint = createPaint(borderWidth, borderColor, Paint.Style.STROKE)
    initTextPaint()
  }

  private fun initTextPaint() {
    textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    // 设置文字大小
    textPaint.textSize = textSize.toFloat()
    // 设置文字颜色
    textPaint.color = progressColor
    // 设置文字居中对齐
    textPaint.textAlign = Paint.Align.CENTER
    // 抗锯齿
    textPaint.isAntiAlias = true
  }

  private fun createPaint(strokeWidth: Int, color: Int, style: Paint.Style): Paint {
    return Paint(Paint.ANTI_ALIAS_FLAG).apply {
      this.strokeWidth = strokeWidth.toFloat()
      this.color = color
      isAntiAlias = true  // 抗锯齿
      // Round caps extend each line by half its stroke width past both end points.
      strokeCap = Paint.Cap.ROUND
      this.style = style
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // 绘制背景横线
    val startCurrX = barGap / 2 + barPadding + borderWidth
    canvas.drawLine(
      startCurrX,
      iconSize + topOffset,
      width - barGap / 2 - barPadding,
      iconSize + topOffset,
      trackPaint
    )
    if (progress > 1) {
      canvas.drawLine(
        startCurrX,
        iconSize + topOffset,
        startX + startCurrX,
        iconSize + topOffset,
        progressPaint
      )
    }
    drawIcons(canvas)
    drawProgressText(canvas, progressText)
  }



  private fun drawIcons(canvas: Canvas) {
    // Top edge at topOffset, so the track drawn at iconSize + topOffset lines up with the icon's
    // bottom edge.
    val startBitmap = getScaledDrawable(resources, iconSize, Drawables.progressStartIcon)
    canvas.drawBitmap(startBitmap, startX + endIconSize / 2, topOffset.toFloat(), borderPaint)

    // 结束图标
    if (progress > 1) {
      val endBitmap = getScaledDrawable(resources, endIconSize, Drawables.progressEndIcon)

      val endX = startX + barGap / 2 + barPadding - endIconSize / 2
      canvas.drawBitmap(endBitmap, endX, iconSize + 2, borderPaint)
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    measureWidth = MeasureSpec.getSize(widthMeasureSpec)
    setMeasuredDimension(
      resolveSize(measureWidth, widthMeasureSpec),
      totalHeight
    )
  }

  private fun drawProgressText(canvas: Canvas, text: String) {
    // 计算文字背景框位置
    val left = startX
    val top = 0f
    // The box spans a full gap plus padding, half an end icon and one border width from startX.
    val right = startX + barGap + barPadding + endIconSize / 2 + borderWidth
    val bottom = iconSize + borderWidth * 4
    textBounds.left = left
    textBounds.top = top
    textBounds.right = right
    textBounds.bottom = bottom
    val fontMetrics = textPaint.fontMetricsInt
    // Integer midpoint of ascent and descent: with ascent -10 and descent 3 it is -7 / 2 = -3, so
    // the baseline sits 3 px below centerY and the glyphs appear vertically centered.
    val baseline = (fontMetrics.descent + fontMetrics.ascent) / 2

    val progressBarText = "${text}%"
    canvas.drawText(
      progressBarText, textBounds.centerX(), textBounds.centerY() - baseline, textPaint
    )
  }

}
