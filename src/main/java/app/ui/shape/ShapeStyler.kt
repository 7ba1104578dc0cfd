/*
 * Reads shape attributes from a TypedArray once in init, through the indices in StyleAttrs, and
 * keeps them in fields. applyStyle then pushes those values into a ShapeBuilder, picking a
 * gradient when start and end colors were given and a solid color otherwise. The builder is
 * applied to the view only when a solid color or a gradient is present. Because the TypedArray is
 * read only in init, the caller can recycle it once the constructor returns.
 */
package app.ui.shape

import android.content.res.TypedArray
import android.graphics.Color
import android.view.View
import app.ui.attrs.StyleAttrs
import app.ui.drawable.ShapeBuilder

class ShapeStyler(
    private val view: View,
    private val typedArray: TypedArray,
    private val attrs: StyleAttrs
) {
    private val styleBuilder = ShapeBuilder()
    private var strokeWidth = 0f
    private var strokeColor = Color.TRANSPARENT
    private var dashWidth = 0f
    private var dashGap = 0f
    private var shapeType = 0
    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomLeftRadius = 0f
    private var bottomRightRadius = 0f
    private var fillColor = Color.TRANSPARENT
    private var radius = 0f
    private var solidColor = Color.WHITE
    private var gradientRotation = 0
    private var gradientType = 0
    private var gradientColors: IntArray? = null

    // 未设置背景色时的标记值
    private val defaultTransparent = 1

    init {
        radius = typedArray.getDimension(attrs.radiusAttr, 0f)
        solidColor = typedArray.getColor(attrs.solidColorAttr, 1)
        val defaultRadius = typedArray.getDimension(attrs.defaultRadiusAttr, 0f)
        styleBuilder.setFillColor(typedArray.getColor(attrs.fillColorAttr, Color.TRANSPARENT))
        // Unset corners fall back to defaultRadius: with defaultRadius 8 and only radiusTopLeft
        // set to 4, the corners are 4, 8, 8, 8.
        topLeftRadius = typedArray.getDimension(attrs.radiusTopLeftAttr, defaultRadius)
        topRightRadius = typedArray.getDimension(attrs.radiusTopRightAttr, defaultRadius)
        bottomLeftRadius = typedArray.getDimension(attrs.radiusBottomLeftAttr, defaultRadius)
        bottomRightRadius = typedArray.getDimension(attrs.radiusBottomRightAttr, defaultRadius)
        fillColor = typedArray.getColor(attrs.fillColorAttr, Color.TRANSPARENT)
        strokeWidth = typedArray.getDimension(attrs.strokeWidthAttr, 0f)
        strokeColor = typedArray.getColor(attrs.strokeColorAttr, Color.TRANSPARENT)
        dashWidth = typedArray.getDimension(attrs.dashWidthAttr, 0f)
        dashGap = typedArray.getDimension(attrs.dashGapAttr, 0f)
        shapeType = typedArray.getInt(attrs.shapeTypeAttr, 0)
        // A gradient needs both start and end colors; a center color makes it three colors,
        // otherwise two, and only then are type and angle read.
        if (typedArray.hasValue(attrs.gradientStartColorAttr) &&
            typedArray.hasValue(attrs.gradientEndColorAttr)
        ) {
            if (typedArray.hasValue(attrs.gradientCenterColorAttr)) {
                gradientColors = intArrayOf(
                    typedArray.getColor(attrs.gradientStartColorAttr, Color.TRANSPARENT),
                    typedArray.getColor(attrs.gradientCenterColorAttr, Color.TRANSPARENT),
                    typedArray.getColor(attrs.gradientEndColorAttr, Color.TRANSPARENT)
                )
            } else {
                gradientColors = intArrayOf(
                    typedArray.getColor(attrs.gradientStartColorAttr, Color.TRANSPARENT),
                    typedArray.getColor(attrs.gradientEndColorAttr, Color.TRANSPARENT)
                )
            }
            gradientType = typedArray.getInteger(attrs.gradientTypeAttr, 0)
            gradientRotation = typedArray.getFloat(attrs.gradientAngleAttr, 0f).toInt()
        }
    }

    fun applyStyle() {
        styleBuilder
            .setShapeType(shapeType)
            .setSolidColorDefault(Color.WHITE)
            .setStrokeColorDefault(Color.WHITE)
            .setCornerRadii(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius)

        val colors = gradientColors
        // The array can only hold 2 or 3 colors, so the when covers every case that init produces.
        if (colors != null && colors.isNotEmpty()) {
            styleBuilder
                .setGradientType(gradientType)
                .setGradientOrientation(gradientRotation)
            when (colors.size) {
                2 -> styleBuilder.setGradientColors(colors[0], colors[1])
                3 -> styleBuilder.setGradientColorsWithCenter(colors[0], colors[1], colors[2])
            }
        } else {
            styleBuilder.setSolidColor(solidColor)
        }

        styleBuilder.setCornerRadius(radius.toInt())
        // Dimensions are truncated to Int here, so a 1.5px stroke becomes 1.
        styleBuilder
            .setStrokeWidth(strokeWidth.toInt())
            .setStrokeColor(strokeColor)
            .setDashWidth(dashWidth.toInt())
            .setDashGap(dashGap.toInt())
        styleBuilder.setFillColor(fillColor)
        // With no solid color attribute and no gradient, nothing is applied and the view keeps its
        // existing background.
        if (solidColor != defaultTransparent || colors != null && colors.isNotEmpty()) {
            styleBuilder.applyTo(view)
        }
    }
}
