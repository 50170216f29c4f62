/*
 * Bundles circle, contents, step text and line colors with circle radius and fill type into one
 * immutable value with data-class equality.
 */
package com.ixlato.lib.component.widget.stepview

data class StepConfig(
    val circleColor: Int,
    val circleFillType: StepView.ShapeFillType,
    val circleRadius: Int,
    val contentsColor: Int,
    val stepTextColor: Int,
    val lineColor: Int
)
