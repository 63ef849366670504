/*
 * Drives the add-message screen through Robolectric on the real database. The tests check what
 * single and multi-line adds store, what the screen shows afterwards, and how the screen pauses
 * the overlay service and starts it again.
 */
package com.RenbeLix.Subliminal

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.RenbeLix.Subliminal.util.TextPrimeService
import com.megabit.core.subliminal.model.MessageType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AddActivityTest : AppTest() {
    /**
     * One controller per test, since JUnit makes a new instance for each test; setup takes the
     * activity through create, start and resume.
     */
    private val controller = Robolectric.buildActivity(AddActivity::class.java)
    private val activity: AddActivity get() = controller.get()

    private fun type(text: String) = activity.findViewById<EditText>(ViewIds.editTextMessageAdd).setText(text)

    private fun click(id: Int) = activity.findViewById<Button>(id).performClick()

    private fun info() = activity.findViewById<TextView>(ViewIds.textViewInfoAdded)

    @Test
    fun addsOneMessageAsNewEnabledEntry() {
        controller.setup()
        type("hello")
        click(ViewIds.btnAddSingle)
        // The insert finishes in the background, so the test polls until a row appears.
        settle { rows().isNotEmpty() }
        val row = rows().single()
        assertEquals("hello", row.text)
        assertEquals(MessageType.BACKGROUND_TEXT, row.primeType)
        // A fresh entry is enabled, never seen, with an empty resource and a generated uuid.
        assertTrue(row.isEnabled && row.seen == 0 && row.resource == "" && row.uuid.isNotEmpty())
        assertEquals(activity.getString(R.string.message_added), info().text.toString())
        assertEquals(View.VISIBLE, info().visibility)
        assertEquals("", activity.findViewById<EditText>(ViewIds.editTextMessageAdd).text.toString())
    }

    @Test
    fun addsSeveralLinesSkippingBlankOnes() {
        controller.setup()
        type("one\n\ntwo\n")
        // The multi-add button is shown once the text spans several lines.
        assertEquals(View.VISIBLE, activity.findViewById<Button>(ViewIds.btnAddMulti).visibility)
        click(ViewIds.btnAddMulti)
        settle { rows().size == 2 }
        assertEquals(setOf("one", "two"), rows().map { it.text }.toSet())
        // Of the lines in "one\n\ntwo\n" only one and two are non-blank, so the message reports 2.
        assertEquals(String.format(activity.getString(R.string.messages_added), 2), info().text.toString())
    }

    @Test
    fun singleAddOfOneCharacterOrNothingStoresNothing() {
        controller.setup()
        type("a")
        click(ViewIds.btnAddSingle)
        type("")
        click(ViewIds.btnAddSingle)
        // With no condition to wait for, settle runs its short fixed number of rounds before the
        // table is checked.
        settle()
        assertTrue(rows().isEmpty())
    }

    @Test
    fun pausesRunningServiceAndRestartsItWhenMessagesExist() {
        // Created first so the static running flag is true when the screen opens, which makes the
        // screen stop the service.
        val service = Robolectric.buildService(TextPrimeService::class.java).create()
        store("waiting")
        controller.setup()
        assertEquals(TextPrimeService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // Destroying the service clears the flag as a real stop would; pausing the screen then
        // starts it again because an enabled message exists.
        service.destroy()
        controller.pause()
        assertEquals(TextPrimeService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun doesNotRestartServiceWithoutEnabledMessages() {
        val service = Robolectric.buildService(TextPrimeService::class.java).create()
        store("off", enabled = false)
        controller.setup()
        service.destroy()
        controller.pause()
        // The only stored message is disabled, so pausing starts nothing.
        assertNull(shadowOf(app).nextStartedService)
    }
}
