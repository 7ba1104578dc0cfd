/*
 * Collects shape settings in fields and only turns them into a drawable when build runs, so order
 * matters only where setters share a field, as setSolidColor does by clearing gradient colours.
 * build prefers gradient colours over the solid colour, and per-corner radii over the single
 * radius when any of them is non-zero. It adds a stroke only for a positive width and wraps the
 * result in a LayerDrawable over the fill colour unless that colour is transparent. applyTo builds
 * a new drawable on each call.
 */
package app.ui.drawable

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View

/**
 * 用 GradientDrawable 生成背景：形状、纯色或渐变、圆角、描边（可虚线）、底色
 */
class ShapeBuilder {
    private var shapeType = GradientDrawable.RECTANGLE
    private var solidColor = Color.TRANSPARENT
    private var strokeColor = Color.TRANSPARENT
    private var strokeWidth = 0
    private var dashWidth = 0
    private var dashGap = 0
    private var cornerRadius = 0
    private var cornerRadii: FloatArray? = null
    private var gradientColors: IntArray? = null
    private var gradientType = GradientDrawable.LINEAR_GRADIENT
    private var gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT
    private var fillColor = Color.TRANSPARENT

    /** 0 矩形，1 椭圆，2 线，3 圆环 */
    fun setShapeType(type: Int): ShapeBuilder = apply { shapeType = type }

    /**
     * Unlike setSolidColor, this leaves any gradient colours in place, and build still prefers
     * them.
     */
    fun setSolidColorDefault(color: Int): ShapeBuilder = apply { solidColor = color }

    fun setStrokeColorDefault(color: Int): ShapeBuilder = apply { strokeColor = color }

    fun setSolidColor(color: Int): ShapeBuilder = apply {
        solidColor = color
        gradientColors = null
    }

    fun setStrokeColor(color: Int): ShapeBuilder = apply { strokeColor = color }

    fun setStrokeWidth(width: Int): ShapeBuilder = apply { strokeWidth = width }

    fun setDashWidth(width: Int): ShapeBuilder = apply { dashWidth = width }

    fun setDashGap(gap: Int): ShapeBuilder = apply { dashGap = gap }

    /** 四个角分别的圆角；任一不为 0 时优先于 [setCornerRadius] */
    fun setCornerRadii(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float): ShapeBuilder = apply {
        // GradientDrawable takes x and y radius pairs clockwise from the top left, so bottomRight
        // comes before bottomLeft.
        cornerRadii = floatArrayOf(
            topLeft, topLeft, topRight, topRight,
            bottomRight, bottomRight, bottomLeft, bottomLeft
        )
    }

    fun setCornerRadius(radius: Int): ShapeBuilder = apply { cornerRadius = radius }

    /** 0 线性，1 径向，2 扫描 */
    fun setGradientType(type: Int): ShapeBuilder = apply { gradientType = type }

    /** 渐变角度，45 的倍数，与 xml 中 gradient 的 angle 相同 */
    fun setGradientOrientation(angle: Int): ShapeBuilder = apply {
        // The angle is first normalised into 0 to 359 and then divided by 45; for example, -90
        // becomes 270, index 6, TOP_BOTTOM, and 100 gives index 2, BOTTOM_TOP, so angles between
        // steps round down.
        gradientOrientation = when (((angle % 360) + 360) % 360 / 45) {
            1 -> GradientDrawable.Orientation.BL_TR
            2 -> GradientDrawable.Orientation.BOTTOM_TOP
            3 -> GradientDrawable.Orientation.BR_TL
            4 -> GradientDrawable.Orientation.RIGHT_LEFT
            5 -> GradientDrawable.Orientation.TR_BL
            6 -> GradientDrawable.Orientation.TOP_BOTTOM
            7 -> GradientDrawable.Orientation.TL_BR
            else -> GradientDrawable.Orientation.LEFT_RIGHT
        }
    }

    fun setGradientColors(startColor: Int, endColor: Int): ShapeBuilder = apply {
        gradientColors = intArrayOf(startColor, endColor)
    }

    fun setGradientColorsWithCenter(startColor: Int, centerColor: Int, endColor: Int): ShapeBuilder = apply {
        gradientColors = intArrayOf(startColor, centerColor, endColor)
    }

    /** 形状下方铺满 View 的底色，透明时不绘制 */
    fun setFillColor(color: Int): ShapeBuilder = apply { fillColor = color }

    fun build(): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = shapeType
        val colors = gradientColors
        // gradientType and orientation only take effect on this branch.
        if (colors != null) {
            drawable.gradientType = gradientType
            drawable.orientation = gradientOrientation
            drawable.colors = colors
        } else {
            drawable.setColor(solidColor)
        }
        val radii = cornerRadii
        // An all-zero radii array falls back to cornerRadius, so setCornerRadii(0, 0, 0, 0) with
        // setCornerRadius(8) gives 8 on every corner.
        if (radii != null && radii.any { it != 0f }) {
            drawable.cornerRadii = radii
        } else {
            drawable.cornerRadius = cornerRadius.toFloat()
        }
        if (strokeWidth > 0) {
            // A dash width of 0 gives a solid stroke line.
            drawable.setStroke(strokeWidth, strokeColor, dashWidth.toFloat(), dashGap.toFloat())
        }
        if (fillColor == Color.TRANSPARENT) {
            return drawable
        }
        // The fill layer is listed first, so it is drawn beneath the shape across the whole
        // bounds.
        return LayerDrawable(arrayOf(ColorDrawable(fillColor), drawable))
    }

    fun applyTo(view: View) {
        view.background = build()
    }
}
