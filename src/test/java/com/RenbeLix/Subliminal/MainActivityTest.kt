/*
 * Tests the main list screen. It checks which messages are listed and in what order, deleting and
 * toggling them from the row icons, and opening the add and edit screens. It also covers starting
 * and stopping the overlay service from the bottom bar, with the overlay permission request and
 * the stored run flags. Helpers lay out the RecyclerView by hand so its rows exist as child views,
 * and settle before menu clicks so the bar is ready.
 */
package com.RenbeLix.Subliminal

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.RenbeLix.Subliminal.util.TextPrimeService
import com.firebase.jobdispatcher.GooglePlayDriver
import com.google.android.material.bottomappbar.BottomAppBar
import com.megabit.core.subliminal.model.MessageType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTest() {
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun list(activity: MainActivity) = activity.findViewById<RecyclerView>(ViewIds.recyclerViewMessages)

    /**
     * A RecyclerView has no children until it is measured and laid out; the 1000 by 2000 px layout
     * gives it space to bind its rows.
     */
    private fun shownTexts(activity: MainActivity): List<String> {
        val list = list(activity)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(ViewIds.textViewMessage).text.toString()
        }
    }

    private fun title(activity: MainActivity) = activity.findViewById<TextView>(ViewIds.textViewTitle).text.toString()

    private fun clickMenu(activity: MainActivity, id: Int) {
        settle()
        // The click goes to the item's action view, not through the menu.
        activity.findViewById<BottomAppBar>(ViewIds.bottom_app_bar).menu.findItem(id).actionView!!.performClick()
    }

    @Test
    fun listsBackgroundTextsNewestFirstWithTitleOff() {
        store("first")
        store("hidden", type = MessageType.NONE)
        // The NONE entry is not listed, but the disabled one is.
        store("second", enabled = false)
        val activity = launch()
        settle { list(activity).adapter!!.itemCount == 2 }
        // Newest first: "second" was stored last, so it heads the list.
        assertEquals(listOf("second", "first"), shownTexts(activity))
        // The title shows off because the service was not started.
        assertEquals(activity.getString(R.string.title_off), title(activity))
    }

    private fun clickInRow(activity: MainActivity, id: Int) {
        shownTexts(activity)
        // Row 0 is the newest message.
        list(activity).getChildAt(0).findViewById<android.view.View>(id).performClick()
    }

    private fun answerDelete(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        settle()
    }

    @Test
    fun deletesThroughConfirmDialogAndStopsServiceWhenLastIsGone() {
        store("kept")
        store("gone")
        // Both flags are set so the final delete can be seen clearing them.
        prefs.edit().putBoolean("Running", true).putBoolean("was_running", true).commit()
        val activity = launch()
        settle { list(activity).adapter!!.itemCount == 2 }
        clickInRow(activity, ViewIds.imageViewDelete)
        // A negative answer keeps both rows.
        answerDelete(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, rows().size)

        clickInRow(activity, ViewIds.imageViewDelete)
        // Row 0 is "gone", the newer one; with a message left, the service is not stopped.
        answerDelete(DialogInterface.BUTTON_POSITIVE)
        settle { rows().size == 1 }
        assertEquals(listOf("kept"), rows().map { it.text })
        assertNull(shadowOf(app).nextStoppedService)

        clickInRow(activity, ViewIds.imageViewDelete)
        answerDelete(DialogInterface.BUTTON_POSITIVE)
        settle { rows().isEmpty() }
        assertTrue(rows().isEmpty())
        // Deleting the last message stops the service and clears both flags.
        assertEquals(TextPrimeService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertFalse(prefs.getBoolean("Running", true))
        assertFalse(prefs.getBoolean("was_running", true))
    }

    @Test
    fun eyeIconTogglesAndStoresEnabledFlag() {
        store("toggled")
        val activity = launch()
        settle { list(activity).adapter!!.itemCount == 1 }
        clickInRow(activity, ViewIds.imageViewSeen)
        // The message starts enabled, so one click on the eye stores false.
        settle { !rows()[0].isEnabled }
        assertFalse(rows()[0].isEnabled)
    }

    @Test
    fun startsAndStopsServiceFromBottomBar() {
        // Overlay permission is granted so start is not held up by the request dialog.
        ShadowSettings.setCanDrawOverlays(true)
        store("shown")
        val activity = launch()
        settle { list(activity).adapter!!.itemCount == 1 }
        val jobs = GooglePlayDriver.getScheduledJobs().size
        clickMenu(activity, R.id.nav_start)
        assertEquals(TextPrimeService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(activity.getString(R.string.title_on), title(activity))
        // The tagged restart job exists after start, and the count taken before start was at most
        // one.
        assertTrue(GooglePlayDriver.getScheduledJobs().any { it.tag == "subliminal-job-tag" } && jobs <= 1)

        // Set by hand so the stop can be seen clearing it.
        prefs.edit().putBoolean("was_running", true).commit()
        clickMenu(activity, R.id.nav_stop)
        assertEquals(TextPrimeService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertFalse(prefs.getBoolean("was_running", true))
        assertEquals(activity.getString(R.string.title_off), title(activity))
    }

    @Test
    fun startWithoutMessagesOnlyToasts() {
        ShadowSettings.setCanDrawOverlays(true)
        val activity = launch()
        settle()
        clickMenu(activity, R.id.nav_start)
        // With no messages, start only shows a toast and starts nothing.
        assertEquals(activity.getString(R.string.toast_no_msg), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun withoutOverlayAccessAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false)
        store("waiting")
        val activity = launch()
        // Without overlay access the screen asks at launch; the positive button opens the system
        // overlay settings for this package.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.action)
        assertEquals("package:com.RenbeLix.Subliminal", intent.dataString)
        settle()
        clickMenu(activity, R.id.nav_start)
        // The permission is still missing, so start does nothing.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun fabOpensAddScreen() {
        val activity = launch()
        activity.findViewById<android.view.View>(ViewIds.fabNew).performClick()
        assertEquals(AddActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun rowOpensEditScreenWithItsMessage() {
        val stored = store("edit me")
        val activity = launch()
        settle { list(activity).adapter!!.itemCount == 1 }
        shownTexts(activity)
        list(activity).getChildAt(0).performClick()
        val intent: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(EditActivity::class.java.name, intent.component!!.className)
        // The edit intent carries the stored message as a TextPrime under "textPrime", matched
        // here by id.
        assertEquals(stored.uuid, intent.getParcelableExtra<com.megabit.core.subliminal.model.TextPrime>("textPrime")!!.id)
    }
}
