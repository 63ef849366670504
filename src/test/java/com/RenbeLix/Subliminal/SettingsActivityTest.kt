/*
 * Exercises SettingsActivity against stored preferences. Values are read into the form on start
 * and written back on pause, and invalid frequency or duration blocks saving and storing. The
 * opacity bar and background box restyle the sample. A running TextPrimeService is stopped when
 * the screen opens and started again when it pauses after the colors button. Small extension
 * helpers find views by id so each test reads as form actions.
 */
package com.RenbeLix.Subliminal

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.RenbeLix.Subliminal.util.TextPrimeService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

class SettingsActivityTest : AppTest() {
    /**
     * setup runs create, start and resume, so the form is filled from whatever the preferences
     * held before this call.
     */
    private fun open() = Robolectric.buildActivity(SettingsActivity::class.java).setup()

    private fun SettingsActivity.edit(id: Int) = findViewById<EditText>(id)
    private fun SettingsActivity.checked(id: Int) = findViewById<CheckBox>(id).isChecked
    private fun SettingsActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun SettingsActivity.bar() = findViewById<SeekBar>(ViewIds.seekBar)
    private fun SettingsActivity.label() = findViewById<TextView>(ViewIds.textViewAlpha).text.toString()
    /**
     * Reads the card color through a ColorDrawable cast, which fails if the card background is of
     * any other kind.
     */
    private fun SettingsActivity.card() = (findViewById<View>(R.id.card_view).background as ColorDrawable).color

    @Test
    fun loadsStoredValuesAndStoresEditsOnPause() {
        // Frequency is stored in milliseconds and shown in seconds, so 7000 shows as "7". Alpha
        // progress 3 is labelled 30%.
        prefs.edit().putInt("Frequency", 7000).putInt("Duration", 150).putInt("Alpha", 3)
            .putBoolean("Background", false).putBoolean("alwaysCenter", true).commit()
        val controller = open()
        val a = controller.get()
        assertEquals("7", a.edit(ViewIds.editTexFrequency).text.toString())
        assertEquals("150", a.edit(ViewIds.editTextDuration).text.toString())
        assertEquals(3, a.bar().progress)
        assertEquals("Opacity: 30%", a.label())
        assertFalse(a.checked(ViewIds.checkBoxBackground))
        assertTrue(a.checked(ViewIds.checkBoxCenter))

        a.edit(ViewIds.editTexFrequency).setText("5")
        a.edit(ViewIds.editTextDuration).setText("300")
        a.bar().progress = 4
        a.click(ViewIds.checkBoxBackground)
        a.click(ViewIds.checkBoxCenter)
        // Pausing writes the edits. "5" seconds goes back as 5000 ms, while duration 300 and alpha
        // 4 are stored unchanged.
        controller.pause()
        assertEquals(listOf(5000, 300, 4), listOf("Frequency", "Duration", "Alpha").map { prefs.getInt(it, 0) })
        assertTrue(prefs.getBoolean("Background", false))
        assertFalse(prefs.getBoolean("alwaysCenter", true))
    }

    @Test
    fun invalidFrequencyOrDurationIsRefusedAndNotStored() {
        val controller = open()
        val a = controller.get()
        // After a field's bad values it is set to "1", so the next field is tried while this one
        // holds an accepted value.
        for (id in listOf(ViewIds.editTextDuration, ViewIds.editTexFrequency)) {
            // Each of empty, zero, "12345" and non-numeric input must set an error. Since "9999"
            // is accepted later, the upper limit lies from 9999 to 12344.
            for (bad in listOf("", "0", "12345", "1a")) {
                a.edit(id).setText(bad)
                a.click(ViewIds.buttonSave)
                assertNotNull("'$bad'", a.edit(id).error)
                assertFalse(a.isFinishing)
                // Even on pause a refused form must store nothing at all, not even the other
                // field. Resume brings the activity back for the next try.
                controller.pause()
                assertTrue(prefs.all.isEmpty())
                controller.resume()
            }
            a.edit(id).setText("1")
        }
        // With both fields valid, saving clears both errors and finishes the activity.
        a.edit(ViewIds.editTexFrequency).setText("9999")
        a.click(ViewIds.buttonSave)
        assertNull(a.edit(ViewIds.editTexFrequency).error)
        assertNull(a.edit(ViewIds.editTextDuration).error)
        assertTrue(a.isFinishing)
    }

    @Test
    fun alphaBarAndBackgroundBoxRestyleTheSample() {
        // The stored #AARRGGBB color is the card color while the background box is on. Turning it
        // off gives transparent white, 0x00ffffff, and turning it on again restores the stored
        // color.
        prefs.edit().putString("messageColor", "#ff336699").commit()
        val a = open().get()
        // Ten percent per step: progress 7 gives alpha 0.7 on the sample and the label "Opacity:
        // 70%".
        a.bar().progress = 7
        assertEquals(0.7f, a.findViewById<View>(ViewIds.messageSample).alpha, 0.001f)
        assertEquals("Opacity: 70%", a.label())
        assertEquals(0xff336699.toInt(), a.card())
        a.click(ViewIds.checkBoxBackground)
        assertEquals(0x00ffffff, a.card())
        a.click(ViewIds.checkBoxBackground)
        assertEquals(0xff336699.toInt(), a.card())
    }

    @Test
    fun pausesRunningServiceAndRestartsItWhenLeavingForColors() {
        ShadowSettings.setCanDrawOverlays(true)
        // Robolectric only records a stopService call and leaves a service built this way alive,
        // so the test destroys it itself, even if opening fails.
        val service = Robolectric.buildService(TextPrimeService::class.java).create()
        val controller = try { open() } finally { service.destroy() } // as stopService would
        // The recorded stop shows that opening the screen asked TextPrimeService to stop.
        assertEquals(TextPrimeService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        val a = controller.get()
        a.click(ViewIds.buttonChangeColors)
        assertEquals(ColorsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The pause that follows the colors button must request the service again, as the
        // started-service queue shows.
        controller.pause()
        assertEquals(TextPrimeService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
