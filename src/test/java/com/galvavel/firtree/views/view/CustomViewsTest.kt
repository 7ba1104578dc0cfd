/*
 * Tests custom text and shape views by drawing them into RecordingCanvas. That canvas keeps each
 * text call with the paint's style, colour and stroke width at that moment, so the order of
 * outline and fill passes can be read back. layOut measures and places each view at an exact size
 * before drawing, and native graphics mode gives real text measurement for the justification
 * check. Other tests read the GradientDrawable backgrounds built from shape attributes, and
 * confirm which views throw while they are built.
 */
package com.galvavel.firtree.views.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import com.galvavel.firtree.R
import com.galvavel.firtree.remote.model.VmApprenticeIndex
import com.galvavel.firtree.views.view.shapeview.ShapeConstraintLayout
import com.galvavel.firtree.views.view.textview.UiTextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** The text each draw call got, with the paint's state at that moment. */
private class TextCall(val text: String, val x: Float, val style: Paint.Style, val color: Int, val strokeWidth: Float)

/**
 * A 400x400 bitmap backs the canvas, so draw calls that are not overridden still have a real
 * target.
 */
private class RecordingCanvas : Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
    val calls = mutableListOf<TextCall>()
    /**
     * Paint fields are copied at call time; storing the Paint itself would show only its last
     * state if the view changes it between passes.
     */
    private fun rec(t: CharSequence, x: Float, p: Paint) { calls += TextCall(t.toString(), x, p.style, p.color, p.strokeWidth) }
    override fun drawText(text: String, x: Float, y: Float, paint: Paint) = rec(text, x, paint)
    /**
     * Every text overload goes to rec with exactly the substring drawn, so it does not matter
     * which overload the text layout uses.
     */
    override fun drawText(text: String, start: Int, end: Int, x: Float, y: Float, paint: Paint) = rec(text.substring(start, end), x, paint)
    override fun drawText(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: Paint) = rec(text.subSequence(start, end), x, paint)
    override fun drawText(text: CharArray, index: Int, count: Int, x: Float, y: Float, paint: Paint) = rec(String(text, index, count), x, paint)
    override fun drawTextRun(text: CharSequence, start: Int, end: Int, cs: Int, ce: Int, x: Float, y: Float, rtl: Boolean, paint: Paint) = rec(text.subSequence(start, end), x, paint)
    override fun drawTextRun(text: CharArray, index: Int, count: Int, ci: Int, cc: Int, x: Float, y: Float, rtl: Boolean, paint: Paint) = rec(String(text, index, count), x, paint)
}

private fun layOut(view: View, width: Int, height: Int) {
    // EXACTLY specs force the given size whatever the content needs; layout then puts the view at
    // the origin.
    view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    view.layout(0, 0, width, height)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real Paint state and text measuring
class CustomViewsTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun drawn(view: View, width: Int = 200, height: Int = 60): List<TextCall> {
        layOut(view, width, height)
        return RecordingCanvas().also { view.draw(it) }.calls
    }

    /**
     * Follows cause links down to the innermost throwable; used where inflation wraps a
     * constructor's exception.
     */
    private fun rootCause(t: Throwable): Throwable = t.cause?.let { rootCause(it) } ?: t

    @Test
    fun outlinedTextViewsDrawStrokeThenFill() {
        // Attributes given as strings resolve like XML values: "4px" becomes a stroke width of 4
        // and "#0000FF" equals Color.BLUE.
        val stroke = StrokeTextView(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.stv_strokeColor, "#0000FF").addAttribute(R.attr.stv_strokeWidth, "4px").build())
        stroke.text = "Tree"
        stroke.setTextColor(Color.RED)
        val strokeCalls = drawn(stroke)
        // the outline copy (text synced in onMeasure) is drawn first, then the text itself
        assertEquals("Tree", strokeCalls[0].text)
        assertEquals(Paint.Style.STROKE, strokeCalls[0].style)
        assertEquals(Color.BLUE, strokeCalls[0].color)
        assertEquals(4f, strokeCalls[0].strokeWidth, 0f)
        assertEquals(Paint.Style.FILL, strokeCalls.last().style)
        assertEquals(Color.RED, strokeCalls.last().color)

        // DefaultTextView outlines only when dtv_strokeEnabled is true; the outline's colour and
        // width come from the other two attributes.
        val outlined = DefaultTextView(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.dtv_strokeEnabled, "true").addAttribute(R.attr.dtv_strokeColor, "#00FF00")
            .addAttribute(R.attr.dtv_strokeWidth, "3px").build())
        outlined.text = "Tree"
        outlined.setTextColor(Color.RED)
        val calls = drawn(outlined)
        assertEquals(listOf(Paint.Style.STROKE, Paint.Style.FILL), calls.map { it.style })
        assertEquals(listOf(Color.GREEN, Color.RED), calls.map { it.color })
        assertEquals(3f, calls[0].strokeWidth, 0f)
        // After drawing, the text colour reads RED again, so the outline pass does not leave its
        // green on the view.
        assertEquals(Color.RED, outlined.currentTextColor)

        // without the attribute: one plain pass
        val plain = DefaultTextView(activity).apply { text = "Tree" }
        assertEquals(listOf(Paint.Style.FILL), drawn(plain).map { it.style })
    }

    @Test
    fun alignedTextViewJustifiesWrappedLines() {
        val view = AlignedTextView(activity)
        view.text = "aaaa bbbb cccc dddd eeee ffff gggg hhhh"
        // At 100 px wide, the eight four-letter words wrap onto several lines.
        val calls = drawn(view, 100, 200)
        val paint = view.paint
        // a wrapped line is drawn a character at a time, stretched so its last character ends at the right edge
        val firstLine = calls.takeWhile { it.text.length == 1 }
        assertTrue(firstLine.size > 1)
        val last = firstLine.last()
        // The last character's x plus its measured width must land within half a pixel of 100, the
        // view's width.
        assertEquals(100f, last.x + paint.measureText(last.text), 0.5f)
    }

    @Test
    fun incomeFriendViewShowsOneAvatarPerFriend() {
        val view = IncomeFriendView(activity)
        activity.setContentView(view)
        // The image path points at a missing file, so the check depends on visibility alone and
        // not on any loaded bitmap.
        val withPhoto = VmApprenticeIndex().apply { prenticeImg = "file:///nonexistent/friend.png" }
        view.setDatas(listOf(withPhoto, VmApprenticeIndex()))
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.first_image).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.second_image).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.third_image).visibility)
    }

    @Test
    fun shapeStylerBackgroundsFromXml() {
        // inflated as the read-protocol prompt inflates it
        val root = LayoutInflater.from(activity).inflate(R.layout.dlg_common_read_protocol, null)
        layOut(root, 300, 400)
        // Drawing once after layout treats the prompt as it would be on screen before its
        // backgrounds are read.
        root.draw(Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)))
        val dp = activity.resources.displayMetrics.density
        val box = root.findViewById<ShapeConstraintLayout>(R.id.protocol_container).background as GradientDrawable
        // Radii are stored in px, so 12 dp is compared as 12 times the density, within 0.01.
        assertEquals(12 * dp, box.cornerRadius, 0.01f)
        assertEquals(Color.WHITE, box.color!!.defaultColor)
        val ok = root.findViewById<UiTextView>(R.id.tv_protocol_ok).background as GradientDrawable
        assertEquals(22 * dp, ok.cornerRadius, 0.01f)
        assertEquals(Color.parseColor("#2E7D32"), ok.color!!.defaultColor)
        // no shape attributes: no background of its own
        assertNull(root.findViewById<UiTextView>(R.id.tv_title).background)

        // per-corner radii (each corner from its own attribute) win over the uniform radius
        val corners = UiTextView(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.shape_solidColor, "#FF0000")
            .addAttribute(R.attr.shape_radiusTopLeft, "1px").addAttribute(R.attr.shape_radiusTopRight, "2px")
            .addAttribute(R.attr.shape_radiusBottomRight, "3px").addAttribute(R.attr.shape_radiusBottomLeft, "4px").build())
        val bg = corners.background as GradientDrawable
        // GradientDrawable keeps an x and a y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left, so 1 to 4 px appear as pairs.
        assertArrayEquals(floatArrayOf(1f, 1f, 2f, 2f, 3f, 3f, 4f, 4f), bg.cornerRadii, 0f)
        assertEquals(Color.RED, bg.color!!.defaultColor)

        // a gradient with no solid colour is a background too
        val gradient = UiTextView(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.shape_gradientStartColor, "#FF0000").addAttribute(R.attr.shape_gradientEndColor, "#0000FF").build())
        // The start and end colours come back as the drawable's colour array in that order.
        assertArrayEquals(intArrayOf(Color.RED, Color.BLUE), (gradient.background as GradientDrawable).colors)
    }

    @Test
    fun viewsWithHiddenColoursCannotBeBuilt() {
        // Each parses a hidden colour (StringDecoder stand-in gives "") while it is built: that is where they stop.
        assertThrows(StringIndexOutOfBoundsException::class.java) { RoundProgressBar(activity) }
        assertThrows(StringIndexOutOfBoundsException::class.java) { ContrastBar(activity) }
        // ShapeProgressBar as the user-level popup inflates it
        val e = assertThrows(RuntimeException::class.java) {
            // The layout is inflated with the content view as parent but not attached; the
            // inflater wraps the constructor's failure, so the test checks the root cause.
            LayoutInflater.from(activity).inflate(R.layout.pop_level, activity.findViewById<ViewGroup>(android.R.id.content), false)
        }
        assertTrue(rootCause(e) is StringIndexOutOfBoundsException)
    }
}
