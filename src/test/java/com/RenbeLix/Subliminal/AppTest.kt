package com.RenbeLix.Subliminal

import android.app.Application
import android.content.SharedPreferences
import com.RenbeLix.Subliminal.db.AppDatabase
import com.RenbeLix.Subliminal.db.PrimeDao
import com.RenbeLix.Subliminal.db.PrimeEntity
import com.megabit.core.subliminal.model.MessageType
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Runs each test in the app as the manifest joins it, on the real Room database, and drops the
 * shared database around each test so every test starts empty.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val prefs: SharedPreferences get() = app.getSharedPreferences("MBSubliminalSet", 0)
    val dao: PrimeDao get() = (AppDatabase.Companion).getDatabase(app).getPrimeDao()

    /** Also before each test, in case a late load of the last test opened it again. */
    @Before
    @After
    fun dropDatabase() {
        settle()
        AppDatabase.getInstance()?.close()
        AppDatabase.setInstance(null)
    }

    /** Room refuses the main thread, where Robolectric runs tests. */
    fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    fun store(text: String, enabled: Boolean = true, type: MessageType = MessageType.BACKGROUND_TEXT): PrimeEntity =
        PrimeEntity(UUID.randomUUID().toString(), type, text, "", 0, enabled).also { io { dao.insert(it) } }

    fun rows(): List<PrimeEntity> = io { dao.getAll() }

    /** Lets background work finish and runs what it posts to the main thread, until done holds. */
    fun settle(done: (() -> Boolean)? = null) {
        for (i in 0 until if (done == null) 10 else 150) {
            ShadowLooper.idleMainLooper()
            if (done?.invoke() == true) return
            Thread.sleep(20)
        }
    }
}
