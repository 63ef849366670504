/*
 * Checks when the app brings the overlay service back. On boot it does so if either stored flag is
 * set; from the scheduled job it does so if the service was running before and is down now.
 */
package com.RenbeLix.Subliminal

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.RenbeLix.Subliminal.util.MyJobService
import com.RenbeLix.Subliminal.util.TextPrimeService
import com.firebase.jobdispatcher.GooglePlayDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class BootTest : AppTest() {
    /**
     * The restart job is found by its tag among the jobs the driver scheduled.
     */
    private fun restartJob() = GooglePlayDriver.getScheduledJobs().find { it.tag == "subliminal-job-tag" }

    private fun boot() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        settle()
    }

    @Test
    fun bootRestartsServiceWhenEitherFlagIsSetAndSchedulesJob() {
        boot()
        // With neither flag set, boot starts nothing.
        assertNull(shadowOf(app).nextStartedService)
        for (flag in listOf("Running", "was_running")) {
            // Each flag is tried alone, after clearing the other.
            prefs.edit().clear().putBoolean(flag, true).commit()
            val before = restartJob()
            boot()
            assertEquals(TextPrimeService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
            // Each boot schedules a new job object, so it differs from the one seen before.
            assertNotSame(before, restartJob())
        }
    }

    @Test
    fun jobRestartsServiceOnlyWhenItWasRunningAndIsDown() {
        val job = Robolectric.buildService(MyJobService::class.java).create().get()
        // The job reads no parameters here, so null is passed.
        job.onStartJob(null)
        assertNull(shadowOf(app).nextStartedService)

        prefs.edit().putBoolean("was_running", true).commit()
        job.onStartJob(null)
        assertEquals(TextPrimeService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        val running = ActivityManager.RunningServiceInfo()
        running.service = ComponentName(app, TextPrimeService::class.java)
        // Once the activity manager lists the service as running, the job leaves it alone.
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setServices(listOf(running))
        job.onStartJob(null)
        assertNull(shadowOf(app).nextStartedService)
    }
}
