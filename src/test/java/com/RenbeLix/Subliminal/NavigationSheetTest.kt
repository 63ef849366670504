/*
 * Opens the navigation sheet from MainActivity's bottom app bar and checks where each of its
 * entries leads. The sheet is found by its "NavFragment" tag. Each entry is clicked through the
 * sheet's cached view, and the activity intent that the click started is read back. Settings and
 * Backup open app screens, the page entry opens a web link, and feedback opens a mail intent.
 */
package com.RenbeLix.Subliminal

import android.content.Intent
import android.widget.ImageButton
import android.widget.TextView
import com.google.android.material.bottomappbar.BottomAppBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NavigationSheetTest : AppTest() {
    @Test
    fun navigationIconOpensSheetWhoseEntriesStartTheirIntents() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = activity.findViewById<BottomAppBar>(ViewIds.bottom_app_bar)
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton }.performClick()
        settle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("NavFragment") as NavigationSheet

        // Each call takes one intent off the started-activity queue, so the checks below follow
        // click order and don't see earlier launches.
        fun open(id: Int): Intent {
            (sheet.findCachedView(id) as TextView).performClick()
            return shadowOf(activity).nextStartedActivity
        }
        assertEquals(SettingsActivity::class.java.name, open(ViewIds.textViewSettings).component!!.className)
        assertEquals(BackupActivity::class.java.name, open(ViewIds.textViewBackup).component!!.className)
        val page = open(ViewIds.textViewFacebook)
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://www.facebook.com/DemoStudioPage", page.dataString)
        // The mail intent sits inside another intent's EXTRA_INTENT, as a chooser carries it. The
        // address is the scheme-specific part of its mailto data.
        val mail = open(ViewIds.textViewFeedback).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("feedback@mail.example", mail.data!!.schemeSpecificPart)
        assertEquals("Subliminal Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
