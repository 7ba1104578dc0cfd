package app.ui.attrs

class DefaultStyleAttrs : StyleAttrs {
    override val defaultRadiusAttr: Int = 0
    override val radiusBottomRightAttr: Int = 2
    override val radiusTopLeftAttr: Int = 3
    override val radiusTopRightAttr: Int = 4
    override val radiusAttr: Int = 16
    override val radiusBottomLeftAttr: Int = 1
    override val strokeColorAttr: Int = 5
    override val dashWidthAttr: Int = 6
    override val dashGapAttr: Int = 7
    override val solidColorAttr: Int = 9
    override val strokeWidthAttr: Int = 8
    override val gradientStartColorAttr: Int = 13
    override val gradientEndColorAttr: Int = 11
    override val gradientCenterColorAttr: Int = 10
    override val gradientAngleAttr: Int = 12
    override val gradientTypeAttr: Int = 14
    override val fillColorAttr: Int = 15
    override val shapeTypeAttr: Int = 17
}
