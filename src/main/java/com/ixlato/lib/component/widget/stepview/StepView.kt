/*
 * Draws a horizontal step indicator from a list of titles. setSteps replaces the titles and resets
 * currentStep to 0, go moves currentStep within the list, and onDraw reads both to choose filled
 * or outlined circles. onMeasure takes the height from the circle radius and the text size, and
 * onDraw splits the width into equal slots, one per step.
 */
package com.ixlato.lib.component.widget.stepview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A row of numbered circles joined by a line, one per step; the steps up to the current one are
 * drawn filled, the step titles under them.
 */
class StepView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    enum class ShapeFillType { FILL, STROKE }

    private val density = resources.displayMetrics.density
    /**
     * Sizes here are in px, scaled by the display density taken above.
     */
    private var config = StepConfig(
        circleColor = Color.rgb(0x1E, 0x6F, 0xB8),
        circleFillType = ShapeFillType.FILL,
        circleRadius = (12 * density).toInt(),
        contentsColor = Color.WHITE,
        stepTextColor = Color.DKGRAY,
        lineColor = Color.LTGRAY
    )
    /**
     * One Paint serves the line, the circles and the text, so each drawing step sets its own color
     * and style before drawing.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = 12 * density }
    private var steps: List<String> = emptyList()

    var currentStep: Int = 0
        private set

    fun setSteps(steps: List<String>) {
        this.steps = steps
        currentStep = 0
        requestLayout()
        invalidate()
    }

    /**
     * Moves to the given step (kept within the steps). The animate flag only asks for a redraw here.
     */
    fun go(step: Int, animate: Boolean) {
        // The result is clamped to 0..size-1. With no steps, the upper bound is raised to 0,
        // because coerceIn would throw on the empty range 0..-1. For example, go(5) on three steps
        // gives 2, and on an empty list it gives 0.
        currentStep = step.coerceIn(0, (steps.size - 1).coerceAtLeast(0))
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This leaves room for the circle, two text heights and 8 dp; at density 2, a 24 px radius
        // and 24 px text give 48 + 48 + 16 = 112 px.
        val height = (config.circleRadius * 2 + paint.textSize * 2 + 8 * density).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        if (steps.isEmpty()) return
        // Each step gets an equal slot and sits at its middle. With 4 steps on a 400 px view, the
        // centers are 50, 150, 250 and 350, and the line runs from 50 to 350.
        val slot = width / steps.size.toFloat()
        val radius = config.circleRadius.toFloat()
        val cy = radius + 4 * density
        paint.color = config.lineColor
        paint.strokeWidth = 2 * density
        canvas.drawLine(slot / 2, cy, width - slot / 2, cy, paint)
        steps.forEachIndexed { index, title ->
            val cx = slot * index + slot / 2
            paint.color = config.circleColor
            // Steps up to and including the current one are filled, unless the fill type is
            // STROKE; then every circle is outlined.
            paint.style = if (index <= currentStep && config.circleFillType == ShapeFillType.FILL) Paint.Style.FILL else Paint.Style.STROKE
            canvas.drawCircle(cx, cy, radius, paint)
            paint.style = Paint.Style.FILL
            // Reached steps draw their number in the contents color, and the others draw it in the
            // circle color.
            paint.color = if (index <= currentStep) config.contentsColor else config.circleColor
            // Labels are 1-based. Adding a third of the text size to the circle's center drops the
            // baseline so the digit sits about the middle of the circle.
            canvas.drawText((index + 1).toString(), cx, cy + paint.textSize / 3, paint)
            paint.color = config.stepTextColor
            canvas.drawText(title, cx, cy + radius + paint.textSize * 1.5f, paint)
        }
    }
}
