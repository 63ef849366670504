/*
 * Tests the colour screen. A touch on the picker sets the colour of whichever target radio button
 * is checked, and the sample previews it. Save stores both colours as "#" plus the hex of the ARGB
 * int and finishes. With no target checked, touches leave the stored colours unchanged.
 */
package com.RenbeLix.Subliminal

import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.flask.colorpicker.ColorPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ColorsActivityTest : AppTest() {
    private var picked = 0

    private fun open(): ColorsActivity = Robolectric.buildActivity(ColorsActivity::class.java).setup().get().also {
        val picker = it.findViewById<ColorPickerView>(ViewIds.color_picker_view)
        // An explicit 400 by 400 layout gives the wheel a size for the touch points to land on.
        picker.layout(0, 0, 400, 400) // centre (200, 200)
        // Records the last colour the picker reports, which touch returns.
        picker.addOnColorChangedListener { color -> picked = color }
    }

    private fun touch(a: ColorsActivity, x: Float, y: Float): Int {
        // A down and an up at the same point make one pick.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            a.findViewById<View>(ViewIds.color_picker_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        return picked
    }

    private fun ColorsActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun sample(a: ColorsActivity) = a.findViewById<TextView>(ViewIds.textViewMessage)
    private fun background(a: ColorsActivity) = (sample(a).background as ColorDrawable).color

    @Test
    fun pickedColoursPreviewAndAreSavedForTheCheckedTarget() {
        val a = open()
        a.click(ViewIds.radioButtonMessageBackground)
        // The right edge and the bottom edge lie at different angles from the centre, so the two
        // picks differ.
        val bg = touch(a, 400f, 200f)
        assertEquals(bg, background(a))
        a.click(ViewIds.radioButtonMsgTextColor)
        val text = touch(a, 200f, 400f)
        assertNotEquals(bg, text)
        assertEquals(text, sample(a).currentTextColor)
        // Picking the text colour leaves the background as it was.
        assertEquals(bg, background(a))
        a.click(ViewIds.buttonSave)
        // Saved as "#" plus the lower-case hex of the ARGB int; for example 0xff112233 gives
        // "#ff112233".
        assertEquals("#" + Integer.toHexString(bg), prefs.getString("messageColor", null))
        assertEquals("#" + Integer.toHexString(text), prefs.getString("messageTextColor", null))
        assertTrue(a.isFinishing)
    }

    @Test
    fun touchWithNoTargetCheckedChangesNothing() {
        prefs.edit().putString("messageColor", "#ff112233").putString("messageTextColor", "#ff445566").commit()
        val a = open()
        // The picker still reports a colour, but with no target checked neither the preview nor
        // the saved values change.
        assertNotEquals(0, touch(a, 400f, 200f))
        assertEquals(0xff112233.toInt(), background(a))
        assertEquals(0xff445566.toInt(), sample(a).currentTextColor)
        a.click(ViewIds.buttonSave)
        assertEquals("#ff112233", prefs.getString("messageColor", null))
        assertEquals("#ff445566", prefs.getString("messageTextColor", null))
    }
}
