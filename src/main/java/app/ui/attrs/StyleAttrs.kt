package app.ui.attrs

interface StyleAttrs {
    val defaultRadiusAttr: Int
    val cornerRadiusAttr: Int
    val radiusTopLeftAttr: Int
    val radiusTopRightAttr: Int
    val radiusBottomLeftAttr: Int

    val strokeWidthAttr: Int
    val strokeColorAttr: Int
    val dashWidthAttr: Int
    val dashGapAttr: Int

    val solidColorAttr: Int
    val strokeWidthAttr2: Int

    val gradientStartColorAttr: Int
    val gradientEndColorAttr: Int
    val gradientCenterColorAttr: Int
    val gradientOffsetAttr: Int

    val gradientTypeAttr: Int
    val fillColorAttr: Int
    val shapeTypeAttr: Int
}
