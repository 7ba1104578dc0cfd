/*
 * Supplies the StyleAttrs indices taken from the UiTextView styleable, so a TypedArray obtained
 * with that styleable can be read by ShapeStyler.
 */
package app.ui.attrs

import com.galvavel.firtree.R

/**
 * Each value is an index into the R.styleable.UiTextView array rather than an attribute id, so it
 * is only meaningful with a TypedArray built from that same array.
 */
class DefaultStyleAttrs : StyleAttrs {
    /**
     * ShapeStyler uses this value as the fallback for any of the four corner radii that is not set
     * individually.
     */
    override val defaultRadiusAttr: Int = R.styleable.UiTextView_shape_defaultRadius
    override val radiusBottomRightAttr: Int = R.styleable.UiTextView_shape_radiusBottomRight
    override val radiusTopLeftAttr: Int = R.styleable.UiTextView_shape_radiusTopLeft
    override val radiusTopRightAttr: Int = R.styleable.UiTextView_shape_radiusTopRight
    /**
     * Read as a separate uniform radius, which ShapeStyler hands to setCornerRadius after the
     * per-corner radii.
     */
    override val radiusAttr: Int = R.styleable.UiTextView_shape_radius
    override val radiusBottomLeftAttr: Int = R.styleable.UiTextView_shape_radiusBottomLeft
    override val strokeColorAttr: Int = R.styleable.UiTextView_shape_strokeColor
    override val dashWidthAttr: Int = R.styleable.UiTextView_shape_dashWidth
    override val dashGapAttr: Int = R.styleable.UiTextView_shape_dashGap
    override val solidColorAttr: Int = R.styleable.UiTextView_shape_solidColor
    override val strokeWidthAttr: Int = R.styleable.UiTextView_shape_strokeWidth
    override val gradientStartColorAttr: Int = R.styleable.UiTextView_shape_gradientStartColor
    override val gradientEndColorAttr: Int = R.styleable.UiTextView_shape_gradientEndColor
    override val gradientCenterColorAttr: Int = R.styleable.UiTextView_shape_gradientCenterColor
    /**
     * Read as a float and truncated to an Int by ShapeStyler, so 45.7 becomes 45.
     */
    override val gradientAngleAttr: Int = R.styleable.UiTextView_shape_gradientAngle
    override val gradientTypeAttr: Int = R.styleable.UiTextView_shape_gradientType
    override val fillColorAttr: Int = R.styleable.UiTextView_shape_fillColor
    override val shapeTypeAttr: Int = R.styleable.UiTextView_shape_type
}
