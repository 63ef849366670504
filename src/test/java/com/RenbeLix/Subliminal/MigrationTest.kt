/*
 * Checks the one-time move of old messages. Two rows are written through MessageHelper's database,
 * and the first MainActivity launch must start MigrationActivity and set the "Migrated" flag. Once
 * MigrationActivity has run, both texts must appear as enabled rows and MessageStore must be
 * empty. A later MainActivity launch must start nothing.
 */
package com.RenbeLix.Subliminal

import com.RenbeLix.Subliminal.adapter.MessageHelper
import com.RenbeLix.Subliminal.adapter.MessageStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MigrationTest : AppTest() {
    @Test
    fun movesLegacyMessagesIntoRoomOnFirstLaunchOnly() {
        val legacy = MessageHelper(app).writableDatabase
        for (text in listOf("old one", "old two")) legacy.execSQL("INSERT INTO messages (message) VALUES (?)", arrayOf(text))
        legacy.close()

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(MigrationActivity::class.java.name, started.component!!.className)
        assertTrue(prefs.getBoolean("Migrated", false))

        // MigrationActivity is built from the exact intent MainActivity started, so whatever that
        // intent carries reaches it as in the app.
        Robolectric.buildActivity(MigrationActivity::class.java, started).setup()
        // The assertions below need the end state of the move, so the test waits for both
        // conditions together: two rows and an empty MessageStore.
        settle { rows().size == 2 && MessageStore(app).getMessageCount() == 0 }
        assertEquals(setOf("old one", "old two"), rows().map { it.text }.toSet())
        assertTrue(rows().all { it.isEnabled })
        assertEquals(0, MessageStore(app).getMessageCount())

        // A second launch on the same preferences must start no activity, which shows the move
        // happens on first launch only.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(shadowOf(again).nextStartedActivity)
    }
}
