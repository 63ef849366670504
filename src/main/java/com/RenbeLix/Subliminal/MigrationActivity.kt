/*
 * Moves messages from the older MessageStore into AppDatabase and then closes the screen. onCreate
 * loads the stored strings and starts saveMessages. saveMessages inserts one PrimeEntity per
 * string on the IO dispatcher, clears the old store and schedules finish.
 */
package com.RenbeLix.Subliminal

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.RenbeLix.Subliminal.adapter.MessageStore
import com.RenbeLix.Subliminal.db.AppDatabase
import com.RenbeLix.Subliminal.db.PrimeEntity
import com.megabit.core.subliminal.model.MessageType
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MigrationActivity : AppCompatActivity() {
    private lateinit var messages: ArrayList<String>

    /**
     * Save messages to be added to database
     */
    private fun saveMessages(){
        GlobalScope.launch {
            val database = (AppDatabase.Companion).getDatabase(this@MigrationActivity)
            withContext(Dispatchers.IO) {
                for (message in messages) {
                    val primeEntity = PrimeEntity(
                        null, MessageType.BACKGROUND_TEXT, message, null, 0, false, 57, null
                    )
                    // If database is null, no rows are inserted, yet the old store is still
                    // cleared below.
                    database?.getPrimeDao()
                        ?.insert(primeEntity)
                }
                MessageStore(this@MigrationActivity).clear() // Remove the messages from the old store after migrating
                // Not a daemon thread; closes the screen 5000 ms after migration, then ends.
                val timer = Timer("a", false)
                // finish runs on the timer's own thread 5000 ms later, and cancel then lets that
                // thread end.
                timer.schedule(object : TimerTask(){
                    override fun run() {
                        finish()
                        timer.cancel()
                    }
                }, 5000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_migration)
        messages = ArrayList()
        val db = MessageStore(this)
        // The list must be loaded before saveMessages runs, because the coroutine iterates this
        // lateinit list.
        messages = db.selectMessages()
        saveMessages()
    }


}
