/*
 * Lists the styleable indices ShapeStyler reads from a TypedArray, so another view's styleable can
 * provide its own indices for the same shape attributes.
 */
package app.ui.attrs

interface StyleAttrs {
    val defaultRadiusAttr: Int
    val radiusBottomRightAttr: Int
    val radiusTopLeftAttr: Int
    val radiusTopRightAttr: Int
    val radiusAttr: Int

    val radiusBottomLeftAttr: Int
    val strokeColorAttr: Int
    val dashWidthAttr: Int
    val dashGapAttr: Int

    val solidColorAttr: Int
    val strokeWidthAttr: Int

    val gradientStartColorAttr: Int
    val gradientEndColorAttr: Int
    val gradientCenterColorAttr: Int
    val gradientAngleAttr: Int

    val gradientTypeAttr: Int
    val fillColorAttr: Int
    val shapeTypeAttr: Int
}
