/*
 * Runs the app's main screen, which lists the stored background-text messages and starts or stops
 * TextPrimeService from two bottom-bar menu items. onCreate opens the preferences, checks the
 * overlay permission, may launch the legacy-data migration, starts a database load and wires the
 * list. onResume then reloads the list and recomputes the status header. updateStatusView records
 * whether the service runs in serviceRunning and invalidates the menu, so onCreateOptionsMenu
 * rebuilds the items from that flag. Delete, start and stop all edit the shared textPrimes list or
 * the service state and then repaint the header.
 */
package com.RenbeLix.Subliminal

import android.app.ActivityOptions
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.RenbeLix.Subliminal.adapter.MessageStore
import com.RenbeLix.Subliminal.adapter.RecyclerViewTextAdapter
import com.RenbeLix.Subliminal.db.AppDatabase
import com.RenbeLix.Subliminal.util.MyJobService
import com.RenbeLix.Subliminal.util.TextPrimeService
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.RetryStrategy
import com.firebase.jobdispatcher.Trigger
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.megabit.core.subliminal.model.MessageType
import com.megabit.core.subliminal.model.TextPrime

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity(), RecyclerViewTextAdapter.OnItemClickListener {

    /**
     * The adapter holds this same list instance, so every change to it must be followed by a
     * notify call on recyclerAdapter.
     */
    private val textPrimes = ArrayList<TextPrime>()

    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor
    private lateinit var recyclerAdapter: RecyclerViewTextAdapter
    private lateinit var navigationFragmentSheet: NavigationSheet

    /**
     * Cached result of the last overlay-permission check; startTextPrimeService refuses to start
     * while it is false.
     */
    private var overlayGranted = false
    /**
     * Mirror of TextPrimeService.isRunning(), written only by updateStatusView and read when the
     * menu is built.
     */
    private var serviceRunning = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        val bottomAppBar = findViewById<BottomAppBar>(ViewIds.bottom_app_bar)
        setSupportActionBar(bottomAppBar)

        // Must be assigned before migrateLegacyData, which reads the "Migrated" key from it.
        sharedPreferences = getSharedPreferences("MBSubliminalSet", Context.MODE_PRIVATE)
        // On API 23 and above, a missing permission also opens the explanation dialog as a side
        // effect.
        overlayGranted = hasOverlayPermission()
        migrateLegacyData()

        // The load posts its result to the main thread from a background coroutine, so it runs
        // only after onCreate returns and recyclerAdapter has been set by the next line.
        getTextMessages()
        setupRecyclerView()

        val fab = findViewById<FloatingActionButton>(ViewIds.fabNew)
        // A message added in AddActivity shows up here through the reload in onResume.
        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intentAdd = Intent(baseContext, AddActivity::class.java)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this@MainActivity.startActivity(
                        intentAdd,
                        ActivityOptions.makeSceneTransitionAnimation(
                            this@MainActivity,
                            v, "ButtonAdd"
                        ).toBundle()
                    )
                } else {
                    this@MainActivity.startActivity(intentAdd)
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.bottom_navigation_items, menu)

        val itemStart = menu.findItem(R.id.nav_start)
        val itemStop = menu.findItem(R.id.nav_stop)

        // Example: with zero messages and the permission granted, startTextPrimeService shows a
        // toast, the early return fires, and the start item stays visible with nothing logged.
        itemStart.actionView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!TextPrimeService.isRunning()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        overlayGranted = hasOverlayPermission()
                        if (overlayGranted) startTextPrimeService()
                    } else {
                        startTextPrimeService()
                    }
                    // Nothing was started, so the start item stays.
                    if (textPrimes.size == 0 || !overlayGranted) return
                    logMessagesCount()
                    logServiceStart()
                }
                // When the service was already running, the click only swaps the items without
                // restarting it.
                itemStart.setVisible(false)
                itemStop.setVisible(true)
            }
        })

        // Stops without checking isRunning and clears only the was-running flag;
        // stopTextPrimeService clears both preference keys.
        itemStop.actionView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                itemStart.setVisible(true)
                itemStop.setVisible(false)
                stopService(Intent(applicationContext, TextPrimeService::class.java))
                editor = sharedPreferences.edit()
                editor.putBoolean(TEXT_PRIME_SERVICE_WAS_RUNNING, false)
                editor.apply()
                val tvTitle = findViewById<TextView>(ViewIds.textViewTitle)
                tvTitle!!.text = getString(R.string.title_off)
                val frameLayout = findViewById<FrameLayout>(ViewIds.frameStatus)
                frameLayout!!.setBackgroundColor(
                    androidx.core.content.ContextCompat.getColor(
                        applicationContext,
                        R.color.color_stop
                    )
                )
            }
        })

        // Because updateStatusView invalidates the menu, these lines run again after each status
        // refresh and overwrite the visibility set by the click handlers.
        itemStart.isVisible = !serviceRunning
        itemStop.isVisible = serviceRunning

        return true
    }

    /**
     * Every selection rebuilds the menu, so its listeners and item visibility are reset from
     * serviceRunning; all items are reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                navigationFragmentSheet = NavigationSheet()
                navigationFragmentSheet.setCancelable(true)
                navigationFragmentSheet.setShowsDialog(true)
                navigationFragmentSheet.show(supportFragmentManager, "NavFragment")
            }
        }
        invalidateOptionsMenu()
        return true
    }

    override fun onResume() {
        super.onResume()
        refreshUi()
    }

    override fun onItemClick(view: View, position: Int) {
        // The position indexes textPrimes directly, so the list must still match what the adapter
        // shows.
        val message = textPrimes[position]
        val intentEdit = Intent(applicationContext, EditActivity::class.java)
        intentEdit.putExtra("textPrime", message)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(
                intentEdit,
                ActivityOptions.makeSceneTransitionAnimation(this, view, "textArea").toBundle()
            )
        } else {
            startActivity(intentEdit)
        }
    }

    override fun onButtonClick(position: Int) {
        showDeleteDialog(position)
    }

    /**
     * The position is captured when the dialog opens and used unchanged when Delete is pressed.
     */
    private fun showDeleteDialog(position: Int) {
        val alertDialogBuilder = AlertDialog.Builder(this)

        alertDialogBuilder.setTitle(getString(R.string.delete_title))
        alertDialogBuilder.setMessage(getString(R.string.delete_body))

        alertDialogBuilder.setPositiveButton(getString(R.string.delete),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // The message is read before removeAt, so the database delete gets the id of
                    // the row the user chose.
                    val message = textPrimes[position]
                    deleteMessage(message.id)
                    textPrimes.removeAt(position)
                    recyclerAdapter.notifyDataSetChanged()
                    // Once the list is empty the service is stopped, matching
                    // startTextPrimeService's refusal to start with no messages.
                    if (textPrimes.size == 0) {
                        stopTextPrimeService()
                    }
                    dialog.dismiss()
                }
            })

        alertDialogBuilder.setNegativeButton(getString(R.string.cancel),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                }
            })
        alertDialogBuilder.show()
    }

    /**
     * Below API 23 it always returns true; above it, each call made while the permission is
     * missing opens another dialog and returns false.
     */
    private fun hasOverlayPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                requestOverlayPermission()
                return false
            }
        }
        return true
    }

    /**
     * Runs the migration at most once: the key is written right after the activity launches. With
     * no legacy messages the key is never written, so this check repeats on every onCreate.
     */
    private fun migrateLegacyData() {
        val messageStore = MessageStore(this)
        val legacyCount = messageStore.getMessageCount()
        if (!sharedPreferences.contains("Migrated") && legacyCount > 0) {
            val intentMigrate = Intent(this, MigrationActivity::class.java)
            startActivity(intentMigrate)
            editor = sharedPreferences.edit()
            editor.putBoolean("Migrated", true)
            editor.apply()
        }
    }

    /**
     * The invalidateOptionsMenu call at the end makes onCreateOptionsMenu pick up the new
     * serviceRunning value.
     */
    private fun updateStatusView() {
        if (TextPrimeService.isRunning()) {
            serviceRunning = true
            findViewById<TextView>(ViewIds.textViewTitle)!!.text = getString(R.string.title_on)
            findViewById<FrameLayout>(ViewIds.frameStatus)!!.setBackgroundColor(
                androidx.core.content.ContextCompat.getColor(
                    applicationContext,
                    R.color.color_start
                )
            )
        } else {
            serviceRunning = false
            findViewById<TextView>(ViewIds.textViewTitle)!!.text = getString(R.string.title_off)
            findViewById<FrameLayout>(ViewIds.frameStatus)!!.setBackgroundColor(
                androidx.core.content.ContextCompat.getColor(
                    applicationContext,
                    R.color.color_stop
                )
            )
        }
        invalidateOptionsMenu()
    }

    /**
     * runBlocking holds the calling thread, the main thread when called from the dialog, until the
     * IO dispatcher finishes. If getDatabase returns null, nothing is deleted and no error is
     * raised.
     */
    private fun deleteMessage(id: String) {
        // Waits for the delete, so a reload that follows cannot list the message again.
        runBlocking {
            val dbInstance = (AppDatabase.Companion).getDatabase(this@MainActivity)
            withContext(Dispatchers.IO) {
                dbInstance?.getPrimeDao()?.delete(id)
            }
        }
    }

    /**
     * Called from onCreate and from every onResume, so a first start loads twice; each load clears
     * the list and rebuilds it completely.
     */
    private fun getTextMessages() {
        GlobalScope.launch {
            val dbInstance = (AppDatabase.Companion).getDatabase(this@MainActivity)
            val entities =
                async(Dispatchers.IO) {
                    // If the database or its DAO is null, entities is null and the list ends up
                    // empty.
                    dbInstance?.getPrimeDao()?.getAll()
                }.await()
            // The list and the adapter notification are changed on the main thread, so two loads
            // (onCreate and onResume) cannot interleave and list a message twice.
            this@MainActivity.runOnUiThread(java.lang.Runnable {
                textPrimes.clear()
                // Only background-text entries are listed here
                entities?.forEach { entity ->
                    entity.takeIf { it.getPrimeType() == MessageType.BACKGROUND_TEXT }
                        ?.let { textEntity ->
                            textPrimes.add(textEntity.toTextPrime(textEntity))
                        }
                }
                // Example: a DAO result of A, B, C is shown as C, B, A.
                textPrimes.reverse()
                recyclerAdapter.notifyDataSetChanged()
            })
        }
    }

    /**
     * The column count comes from a resource integer, so it can change with resource qualifiers.
     */
    private fun setupRecyclerView() {
        recyclerAdapter = RecyclerViewTextAdapter(this, textPrimes)
        recyclerAdapter.setListener(this)
        val numberOfColumns = resources.getInteger(R.integer.list_message_column_count)
        findViewById<RecyclerView>(ViewIds.recyclerViewMessages)!!.adapter = recyclerAdapter
        findViewById<RecyclerView>(ViewIds.recyclerViewMessages)!!.setHasFixedSize(false)
        val layoutManager =
            StaggeredGridLayoutManager(numberOfColumns, LinearLayoutManager.VERTICAL)
        // The staggered grid's orientation takes LinearLayoutManager's vertical constant, which
        // both managers share through RecyclerView.
        findViewById<RecyclerView>(ViewIds.recyclerViewMessages)!!.layoutManager = layoutManager
    }

    /**
     * Called only after a start attempt that passed the message and permission checks.
     */
    private fun logMessagesCount() {
        val params = Bundle()
        params.putInt("count", textPrimes.size)
        FirebaseAnalytics.getInstance(this).logEvent("messages_count", params)
    }

    private fun logServiceStart() {
        // Integer division truncates to whole seconds: 5,999 ms gives 5.
        val timestamp = System.currentTimeMillis() / 1000
        val params = Bundle()
        params.putLong("timestamp", timestamp)
        FirebaseAnalytics.getInstance(this).logEvent("service_start", params)
    }

    private fun refreshUi() {
        updateStatusView()
        getTextMessages()
    }

    private fun scheduleJob() {
        // setReplaceCurrent lets each service start reschedule the job under the same tag instead
        // of adding another one.
        val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(this))
        // 1 hour is 3600 seconds and 1 minute is 60, so the window runs from 3600 to 3660 seconds.
        val intervalSeconds =
            TimeUnit.HOURS.toSeconds(1).toInt()
        val flexSeconds =
            TimeUnit.MINUTES.toSeconds(1).toInt()
        // Execution window: between one hour and one hour plus a minute from now
        val job = dispatcher.newJobBuilder()
            .setService(MyJobService::class.java)
            .setTag("subliminal-job-tag")
            .setTrigger(Trigger.executionWindow(intervalSeconds, intervalSeconds + flexSeconds))
            .setLifetime(2)
            .setRecurring(true)
            .setReplaceCurrent(true)
            .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
            .build()
        dispatcher.schedule(job)
    }

    /**
     * The dialog cannot be cancelled, so the user can leave it only through OK. OK opens the
     * system overlay settings for this package through the "package:" URI.
     */
    private fun requestOverlayPermission() {
        val alertDialogBuilder = AlertDialog.Builder(this)

        alertDialogBuilder
            .setTitle(getString(R.string.welcome_title))
            .setMessage(this.getString(R.string.disable_doze_dialog_text))
            .setPositiveButton(
                this.getString(R.string.ok),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + this@MainActivity.packageName)
                        )
                        startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE)
                        dialog.dismiss()
                    }
                }
            )
            .setCancelable(false)
            .show()
    }

    /**
     * The permission is read again directly and resultCode is ignored. This request code is only
     * sent from requestOverlayPermission, which only runs on API 23 and above, where
     * canDrawOverlays exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE -> {
                overlayGranted = Settings.canDrawOverlays(this)
            }
        }
    }

    /**
     * Clears both preference keys and then calls refreshUi, which reloads the list and recomputes
     * the header and menu from isRunning.
     */
    private fun stopTextPrimeService() {
        stopService(Intent(applicationContext, TextPrimeService::class.java))
        editor = sharedPreferences.edit()
        editor.putBoolean(TEXT_PRIME_SERVICE_RUNNING, false)
        editor.putBoolean(TEXT_PRIME_SERVICE_WAS_RUNNING, false)
        editor.apply()
        findViewById<TextView>(ViewIds.textViewTitle)!!.text =
            getString(R.string.title_off)
        findViewById<FrameLayout>(ViewIds.frameStatus)!!.setBackgroundColor(
            androidx.core.content.ContextCompat.getColor(
                applicationContext,
                R.color.color_stop
            )
        )
        refreshUi()
    }

    private fun startTextPrimeService() {
        // The same toast is shown whether the list is empty or the permission is missing.
        if (textPrimes.size > 0 && overlayGranted) {
            val serviceIntent = Intent(applicationContext, TextPrimeService::class.java)
            // On API 26 and above the service is started as a foreground service, which Android
            // requires to call startForeground shortly after starting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                startForegroundService(serviceIntent)
            else
                startService(serviceIntent)
            findViewById<FrameLayout>(ViewIds.frameStatus)!!.setBackgroundColor(
                androidx.core.content.ContextCompat.getColor(
                    applicationContext,
                    R.color.color_start
                )
            )
            findViewById<TextView>(ViewIds.textViewTitle)!!.text = getString(R.string.title_on)
            // Each successful start schedules the recurring hourly job.
            scheduleJob()
        } else
            Toast.makeText(baseContext, R.string.toast_no_msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * The two key strings are the names stored in the "MBSubliminalSet" preferences.
     */
    companion object {
        private const val ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 10101
        private const val TEXT_PRIME_SERVICE_RUNNING = "Running"
        private const val TEXT_PRIME_SERVICE_WAS_RUNNING = "was_running"
    }
}
