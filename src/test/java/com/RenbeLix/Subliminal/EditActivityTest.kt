/*
 * Tests the edit screen opened with a stored message: Save writes the edited text and finishes
 * with a toast, the switch stores the enabled flag, and Cancel finishes without writing.
 */
package com.RenbeLix.Subliminal

import android.content.Intent
import android.os.Parcel
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Switch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class EditActivityTest : AppTest() {
    /** Opens the edit screen with the stored entry, passed through a parcel as the system does. */
    private fun open(text: String, enabled: Boolean = true): EditActivity {
        val entity = store(text, enabled)
        val parcel = Parcel.obtain()
        // Writing the whole Intent flattens the TextPrime extra through its writeToParcel.
        Intent(app, EditActivity::class.java).putExtra("textPrime", entity.toTextPrime(entity)).writeToParcel(parcel, 0)
        // Rewinds so reading starts at the first byte written.
        parcel.setDataPosition(0)
        return Robolectric.buildActivity(EditActivity::class.java, Intent.CREATOR.createFromParcel(parcel)).setup().get()
    }

    @Test
    fun savesEditedText() {
        val activity = open("old text")
        val field = activity.findViewById<EditText>(ViewIds.editTextMessageEdit)
        assertEquals("old text", field.text.toString())
        field.setText("new text")
        activity.findViewById<ImageButton>(ViewIds.btnSave).performClick()
        // Save finishes the screen once the update is done, so the test waits for that.
        settle { activity.isFinishing }
        assertEquals("new text", rows().single().text)
        assertEquals(activity.getString(R.string.toast_msg_saved), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun switchStoresEnabledFlag() {
        val activity = open("flag", enabled = false)
        val switch = activity.findViewById<Switch>(ViewIds.switchEnabled)
        assertFalse(switch.isChecked)
        switch.performClick()
        // The flag is written in the background, so the test polls until it lands.
        settle { rows().single().isEnabled }
        assertTrue(rows().single().isEnabled)
    }

    @Test
    fun cancelLeavesMessage() {
        val activity = open("unchanged")
        activity.findViewById<EditText>(ViewIds.editTextMessageEdit).setText("discarded")
        activity.findViewById<ImageButton>(ViewIds.btnCancel).performClick()
        // A plain settle lets any stray write run before the row is checked.
        settle()
        assertTrue(activity.isFinishing)
        assertEquals("unchanged", rows().single().text)
    }
}
