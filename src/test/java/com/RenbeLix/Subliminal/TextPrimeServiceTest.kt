/*
 * Runs the overlay service end to end. Stored frequency, duration, opacity and colors are set,
 * plus one enabled and one disabled message, and the start action on MainActivity's bar requests
 * TextPrimeService. The test builds the service from that request and steps the main looper's
 * clock to watch the overlay window come and go. It checks the text, colors and alpha, that only
 * the enabled message shows and its seen count rises per showing, and that destroying the service
 * removes the window and clears the running state.
 */
package com.RenbeLix.Subliminal

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.RenbeLix.Subliminal.util.TextPrimeService
import com.google.android.material.bottomappbar.BottomAppBar
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

class TextPrimeServiceTest : AppTest() {
    @Test
    fun showsOnlyEnabledMessageWithStoredSettingsAndCountsIt() {
        prefs.edit().putInt("Frequency", 1000).putInt("Duration", 300).putInt("Alpha", 5)
            .putString("messageColor", "#ff0000ff").putString("messageTextColor", "#ffffff00").commit()
        store("shown")
        store("hidden", enabled = false)
        ShadowSettings.setCanDrawOverlays(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Both messages, the disabled one too, must be listed before the start click, so the
        // service has both to choose from.
        settle { main.findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.recyclerViewMessages).adapter!!.itemCount == 2 }
        // Robolectric only records the start request. The service is built below from that
        // recorded intent, so it runs with exactly what MainActivity sent.
        main.findViewById<BottomAppBar>(ViewIds.bottom_app_bar).menu.findItem(R.id.nav_start).actionView!!.performClick()

        val controller = Robolectric.buildService(TextPrimeService::class.java, shadowOf(app).nextStartedService).create()
        assertTrue(TextPrimeService.isRunning())
        assertTrue(prefs.getBoolean("Running", false) && prefs.getBoolean("was_running", false))
        val windows = Shadow.extract<ShadowWindowManagerImpl>(controller.get().getSystemService(Context.WINDOW_SERVICE))
        val looper = shadowOf(Looper.getMainLooper())
        // The window list also holds the main screen's window.
        fun shown() = windows.views.filter { it.findViewById<View>(ViewIds.primeTextView) != null }

        // The clock stops on each showing's time, so the message is added before it moves on.
        looper.idleFor(Duration.ofMillis(1000))
        // Frequency 1000 ms and duration 300 ms give this timeline: shown at 1000, gone by 1300,
        // shown again at 2000. Seen therefore reads 1, then 2.
        for (showing in 1..2) {
            settle { shown().isNotEmpty() }
            val view = shown().single()
            assertEquals("shown", view.findViewById<TextView>(ViewIds.primeTextView).text.toString())
            assertEquals(Color.parseColor("#ffffff00"), view.findViewById<TextView>(ViewIds.primeTextView).currentTextColor)
            assertEquals(Color.parseColor("#ff0000ff"), (view.findViewById<View>(ViewIds.card_view).background as ColorDrawable).color)
            // Alpha 5 becomes 0.5 on the whole overlay view, ten percent per step as on the
            // settings screen.
            assertEquals(0.5f, view.alpha)
            assertEquals(mapOf("shown" to showing, "hidden" to 0), rows().associate { it.text to it.seen })
            if (showing == 1) {
                looper.idleFor(Duration.ofMillis(300))
                assertTrue(shown().isEmpty())
                looper.idleFor(Duration.ofMillis(700))
            }
        }
        // The service is destroyed during the second showing, so the overlay must go without
        // waiting out its duration.
        controller.destroy()
        assertTrue(shown().isEmpty())
        assertFalse(TextPrimeService.isRunning())
        assertFalse(prefs.getBoolean("Running", true))
    }
}
