/*
 * Runs a foreground service that puts one randomly chosen enabled message on screen as an overlay
 * at each interval, then takes it down again. onCreate starts the notification, sets the static
 * flag and the stored flags, and posts the first showMessage. Each showMessage picks a message on
 * the IO dispatcher, then on the main thread shows it through addMessage and posts itself again.
 * The loop continues until onDestroy clears the flag and the handler. addMessage removes any
 * earlier view first, so messageView holds at most one overlay.
 */
package com.RenbeLix.Subliminal.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.RenbeLix.Subliminal.R
import com.RenbeLix.Subliminal.db.AppDatabase
import com.megabit.core.subliminal.model.MessageType
import com.megabit.core.subliminal.model.TextPrime
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every "Frequency" ms shows one enabled message over other apps for "Duration" ms, with the
 * colours, alpha and placement stored in "MBSubliminalSet", and counts each showing.
 */
class TextPrimeService : Service() {
    /**
     * Main-looper handler: the repeating showNext and each delayed removal are posted here, so
     * view changes happen on the UI thread and onDestroy can drop all of them with one call.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val random = Random()
    private lateinit var prefs: SharedPreferences
    private lateinit var windowManager: WindowManager
    /**
     * The overlay now on screen, or null; addMessage sets it and removeMessage clears it.
     */
    private var messageView: View? = null
    /**
     * One shared Runnable, so the same object is posted on every round.
     */
    private val showNext = Runnable { showMessage() }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = true
        startInForeground()
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        prefs = getSharedPreferences("MBSubliminalSet", Context.MODE_PRIVATE)
        // "Running" goes back to false in onDestroy, but "was_running" is not touched there, so it
        // stays true after the service stops.
        prefs.edit().putBoolean("Running", true).putBoolean("was_running", true).apply()
        // The first message comes one full interval after start, not at once; with the default of
        // 40000 it appears after 40 s.
        handler.postDelayed(showNext, prefs.getInt("Frequency", 40000).toLong())
    }

    /**
     * START_STICKY asks the system to recreate the service if it is killed; the intent is not
     * read.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        running = false
        // The null token removes every pending callback, both the next showNext and any pending
        // removal, so nothing runs after the service is gone; the view is then taken down
        // directly.
        handler.removeCallbacksAndMessages(null)
        removeMessage()
        prefs.edit().putBoolean("Running", false).apply()
        super.onDestroy()
    }

    private fun startInForeground() {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 on, a notification needs a channel, and the channel is created before
            // the builder that names it.
            val channel = NotificationChannel("subliminal", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
            Notification.Builder(this, "subliminal")
        } else {
            Notification.Builder(this)
        }
        val notification = builder.setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.title_on))
            .setSmallIcon(R.drawable.round_visibility_black_36)
            .build()
        startForeground(1, notification)
    }

    /**
     * Reads the messages again each time, so changes made while the service runs are followed.
     */
    private fun showMessage() {
        GlobalScope.launch {
            val dao = (AppDatabase.Companion).getDatabase(this@TextPrimeService).getPrimeDao()
            val prime = withContext(Dispatchers.IO) {
                // Only enabled BACKGROUND_TEXT rows qualify; randomOrNull gives null on an empty
                // list, and the seen counter is raised only for the row actually chosen.
                dao.getAll().filter { it.primeType == MessageType.BACKGROUND_TEXT && it.isEnabled }
                    .randomOrNull()?.also { dao.incrementSeen(it.uuid) }
            }
            withContext(Dispatchers.Main) {
                // The service may be destroyed while the query runs; the static flag stops a late
                // result from adding a view or rescheduling.
                if (!running) return@withContext
                if (prime != null) addMessage(prime.toTextPrime(prime))
                // Rescheduling happens even when no message qualified, so the loop keeps checking
                // at the same interval.
                handler.postDelayed(showNext, prefs.getInt("Frequency", 40000).toLong())
            }
        }
    }

    private fun addMessage(prime: TextPrime) {
        // Drops any view left from the last round, so at most one overlay is on screen.
        removeMessage()
        val view = LayoutInflater.from(this).inflate(R.layout.message_sample, null)
        val textView = view.findViewById<TextView>(R.id.primeTextView)
        textView.text = prime.text
        textView.setTextColor(Color.parseColor(prefs.getString("messageTextColor", "#000000")))
        // As in the settings preview: API 23 and lower colour the frame, newer ones the card.
        val card = view.findViewById<View>(if (Build.VERSION.SDK_INT <= 23) R.id.cardFrame else R.id.card_view)
        card.setBackgroundColor(
            if (prefs.getBoolean("Background", true)) Color.parseColor(prefs.getString("messageColor", "#ffffff"))
            else Color.parseColor("#00ffffff")
        )
        // Alpha is stored in tenths: the default 10 gives 1.0, fully opaque, and 4 gives 0.4.
        view.alpha = prefs.getInt("Alpha", 10) / 10f
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else
            @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        // Not focusable and not touchable, so the overlay takes no keys or touches and the app
        // underneath keeps working; TRANSLUCENT lets the alpha show through.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            PixelFormat.TRANSLUCENT
        )
        if (prefs.getBoolean("alwaysCenter", false)) {
            params.gravity = Gravity.CENTER
        } else {
            // Measured before it is attached, so its size is known for placement.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val metrics = resources.displayMetrics
            params.gravity = Gravity.TOP or Gravity.START
            // The random top-left corner keeps the whole view on screen: on a 1080 px wide screen
            // with a 300 px wide view, x is drawn from 0 to 779. maxOf(1, …) keeps the bound
            // positive, as nextInt requires, when the view is as wide as the screen or wider, and
            // then x is 0.
            params.x = random.nextInt(maxOf(1, metrics.widthPixels - view.measuredWidth))
            params.y = random.nextInt(maxOf(1, metrics.heightPixels - view.measuredHeight))
        }
        windowManager.addView(view, params)
        messageView = view
        // Removed after Duration ms, 200 by default; if the next round comes first, addMessage
        // removes the view itself.
        handler.postDelayed({ removeMessage() }, prefs.getInt("Duration", 200).toLong())
    }

    private fun removeMessage() {
        // With no view shown this does nothing, so onDestroy and addMessage can call it whether or
        // not a message is up.
        messageView?.let { windowManager.removeView(it) }
        messageView = null
    }

    companion object Default {
        /**
         * Static, so every instance in the process shares it; isRunning lets other code read it
         * without binding to the service.
         */
        private var running = false

        @JvmStatic
        fun isRunning(): Boolean = running
    }
}
