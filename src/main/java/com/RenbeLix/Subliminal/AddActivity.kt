/*
 * Lets the user type text messages and store them in the app database as enabled background-text
 * entries, either the whole input as one message or one entry per line. Each add queues database
 * inserts, shows a confirmation that a handler hides 3 seconds later, logs an analytics event,
 * then clears the input and resets addedCount. If TextPrimeService is running when the screen is
 * created, it is stopped. On pause it is started again, but only if at least one enabled entry
 * exists.
 */
package com.RenbeLix.Subliminal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.RenbeLix.Subliminal.db.AppDatabase
import com.RenbeLix.Subliminal.db.PrimeEntity
import com.RenbeLix.Subliminal.util.TextPrimeService
import com.google.firebase.analytics.FirebaseAnalytics
import com.megabit.core.subliminal.model.MessageType
import kotlinx.android.synthetic.main.activity_add.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class AddActivity : Activity(), View.OnClickListener {
    private lateinit var handler: Handler
    private lateinit var hideInfoRunnable: Runnable

    /**
     * Counts the messages queued by the current add action only; it is reset to 0 right after the
     * confirmation is shown.
     */
    private var addedCount: Int = 0
    /**
     * Set only in onCreate, and only when this activity stopped a running service, so onPause
     * never starts a service the user had not been running.
     */
    private var restartServiceOnPause = false

    private fun getCount(): Int {
        var result = 0
        // runBlocking blocks the calling thread until the IO query returns. The !! throws if the
        // database or DAO is null, and onPause catches that.
        runBlocking(Dispatchers.IO) {
            val db = (AppDatabase.Companion).getDatabase(this@AddActivity)
            result = async { db?.primeDao?.countEnabled() }.await()!!
        }
        return result
    }

    private fun saveToDataBase(message: String) {
        // The insert is fire-and-forget, so callers count a message as added once it is queued,
        // before the row is written.
        GlobalScope.launch {
            val db = (AppDatabase.Companion).getDatabase(this@AddActivity)
            withContext(Dispatchers.IO) {
                db?.primeDao?.insert(
                    PrimeEntity(
                        null, MessageType.BACKGROUND_TEXT, message, null, 0, false,
                        // Mask 57 (1+8+16+32): a random uuid, empty resource, seen 0, enabled.
                        57, null
                    )
                )
            }

        }
    }

    private fun addSingleMessage() {
        val message = editTextMessageAdd.text.toString()
        // The length check already rules out the empty string, so a one-character message is not
        // saved. The confirmation still runs with addedCount 0 and uses the plural format.
        if(message != "" && message.length > 1) {
            saveToDataBase(message)
            addedCount++

            logAddEvent(message.length)
        }

        showAddedInfo()

        editTextMessageAdd.setText("")
        addedCount = 0
    }

    private fun logAddEvent(messageLength: Int)
    {
        // Seconds since the epoch, not milliseconds.
        val timestamp = System.currentTimeMillis() / 1000

        val b = Bundle()
        b.putLong("timestamp", timestamp)
        b.putString("type", "text")
        b.putInt("length", messageLength)
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mFirebaseAnalytics.logEvent("message_add", b)
    }

    private fun addMultipleMessages() {
        // For the input "a\n\nb" the split gives 3 parts. The blank part is skipped, so 2 messages
        // are saved, but messages.size (3) is what gets logged.
        val messages = editTextMessageAdd.text.split('\n')
        messages.forEach {
            if(!it.isBlank()) {
                saveToDataBase(it)
                addedCount++
            }
        }

        showAddedInfo()

        editTextMessageAdd.setText("")
        logAddMultiEvent(messages.size)
        addedCount = 0
    }

    private fun logAddMultiEvent(numOfMessages: Int) {
        val timestamp = System.currentTimeMillis() / 1000

        val b = Bundle()
        b.putLong("timestamp", timestamp)
        b.putString("type", "text")
        b.putInt("count", numOfMessages)
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mFirebaseAnalytics.logEvent("message_add_multi", b)
    }

    @SuppressLint("StringFormatMatches")
    private fun showAddedInfo() {
        // Exactly one message uses the singular string; 0 or more than one uses the formatted
        // plural.
        val messageString = if (addedCount == 1)
            getString(R.string.message_added)
        else
            String.format(
                getString(R.string.messages_added),
                addedCount
            )
        textViewInfoAdded.text = messageString
        textViewInfoAdded.visibility = View.VISIBLE

        // Earlier hide runnables are not removed, so one still pending from a previous add can
        // hide this text before its own 3000 ms pass.
        handler.postDelayed(hideInfoRunnable, 3000)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnAddSingle -> addSingleMessage()
            R.id.btnAddMulti -> addMultipleMessages()
        }
    }

    @SuppressLint("StringFormatMatches")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add)

        btnAddSingle.setOnClickListener(this)
        btnAddMulti.setOnClickListener(this)

        val typefaceLight = Typeface.createFromAsset(assets, "Roboto-Light.ttf")
        textViewInfoAdded.typeface = typefaceLight

        handler = Handler()
        hideInfoRunnable = Runnable { textViewInfoAdded.visibility = View.INVISIBLE }

        editTextMessageAdd.requestFocus()
        editTextMessageAdd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s?.contains('\n')!!) {
                    // The count includes empty lines: "a\n" gives 2.
                    val messageCount = editTextMessageAdd.text.split('\n').size
                    btnAddMulti.visibility = View.VISIBLE
                    btnAddMulti.text = String.format(getString(R.string.add_multi), messageCount)
                    // When the multi button is shown, the single button uses the same format with
                    // 1, so the two labels read as parallel choices.
                    btnAddSingle.text = String.format(getString(R.string.add_multi), 1)
                }
                else {
                    btnAddMulti.visibility = View.GONE
                    btnAddSingle.text = getString(R.string.add)
                }
            }
        })

        if(TextPrimeService.isRunning()) {
            val stopIntent = Intent(applicationContext, TextPrimeService::class.java)
            stopService(stopIntent)
            restartServiceOnPause = true
        }
    }

    override fun onPause() {
        // Starts the service only if it is not already running, this activity stopped it, and
        // getCount finds enabled entries. Any exception is printed, and the service then stays
        // stopped.
        if(!TextPrimeService.isRunning() && restartServiceOnPause) {
            try {
                if(getCount() > 0) {
                    val startIntent = Intent(applicationContext, TextPrimeService::class.java)
                    startService(startIntent)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        super.onPause()
    }
}
