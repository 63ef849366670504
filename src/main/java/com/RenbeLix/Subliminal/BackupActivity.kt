/*
 * Exports the app's background-text messages from the local database to a semicolon-separated text
 * file in Downloads, and imports such a file back as new messages. onCreate loads the current text
 * messages into a list and a count, asks for storage permissions, and wires the backup, restore
 * and share buttons. Backup writes the loaded list on a background thread. Restore opens a system
 * picker, and onActivityResult reads the chosen file and inserts each piece through
 * saveToDataBase. The fields hold state shared between these paths: the loaded list, the displayed
 * count, and the last written file that the share button sends.
 */
package com.RenbeLix.Subliminal

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.StrictMode
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.RenbeLix.Subliminal.db.AppDatabase
import com.RenbeLix.Subliminal.db.PrimeEntity
import com.google.firebase.analytics.FirebaseAnalytics
import com.megabit.core.subliminal.model.MessageType
import com.megabit.core.subliminal.model.TextPrime
import java.io.BufferedReader
import java.io.File
import java.io.FileWriter
import java.io.InputStreamReader
import kotlinx.android.synthetic.main.activity_backup.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * While a backup or restore runs, both buttons are disabled and a progress bar is shown. A 2500 ms
 * postDelayed brings the screen back after success, and showFailure brings it back after an error.
 */
class BackupActivity : AppCompatActivity() {

    /**
     * Assigned only inside the backup's background block. The share button that reads it becomes
     * visible only after that block has finished.
     */
    private lateinit var backupFile: File
    private lateinit var backupPath: String

    /**
     * Filled by getTextMessages with BACKGROUND_TEXT entries only; this is the list backupMessages
     * writes.
     */
    private var messages = ArrayList<TextPrime>()

    /**
     * The number shown in textViewCount. It starts as the size of messages and grows by each
     * restore's count without reloading the list.
     */
    private var messageCount = 0

    /**
     * Each call launches its own coroutine, so it returns before the row is written and the
     * restore loop does not wait for inserts.
     */
    private fun saveToDataBase(message: String) {
        GlobalScope.launch {
            val db = (AppDatabase.Companion).getDatabase(this@BackupActivity)
            withContext(Dispatchers.Default) {
                // If the database or DAO is null, the safe calls skip the insert without any
                // error. The other constructor arguments are fixed values.
                db?.getPrimeDao()?.insert(PrimeEntity(
                    null, MessageType.BACKGROUND_TEXT, message, null, 0, false, 57, null
                ))
            }
        }
    }

    /**
     * Runs only after the click listener has confirmed permissions and disabled the buttons.
     */
    private fun backupMessages() {

        logBackupEvent()

        // The name embeds the current epoch milliseconds, so each backup gets its own file.
        val backupFileName = "subliminal_${System.currentTimeMillis()}.txt"

        try {
            // doAsync runs the block on a background thread and passes any exception to
            // showFailure. The surrounding try only covers scheduling that work.
            doAsync(::showFailure) {
                backupPath = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .toString() + "/$backupFileName"

                backupFile = File(backupPath).also {
                    Log.d("restore", it.path.toString())
                }

                if (!backupFile.exists()) backupFile.createNewFile()

                // Every text is followed by ";", so the list ["a", "b"] is written as "a;b;", with
                // no line breaks.
                FileWriter(backupFile).also {
                    messages.forEach { textPrime ->
                        it.append(textPrime.text)
                        it.append(";")
                    }
                    it.flush()
                    it.close()
                }

                uiThread {
                    // After a 2500 ms delay, the buttons are re-enabled, the progress bar is
                    // hidden, and the result text with the file name and the share button are
                    // shown.
                    Handler().postDelayed(
                        {
                            findViewById<Button>(R.id.buttonBackup).isEnabled = true
                            findViewById<Button>(R.id.buttonRestore).isEnabled = true
                            findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                            findViewById<TextView>(R.id.textViewResult).visibility = View.VISIBLE
                            findViewById<Button>(R.id.buttonShare).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.textViewResult).text =
                                String.format(
                                    getString(R.string.successfully_created_backup_file),
                                    backupFileName
                                )
                        },
                        2500
                    )
                }

            }
        } catch (e: Exception) {
            Toast.makeText(this, e.localizedMessage, Toast.LENGTH_LONG).show()
        }
    }

    /** A backup or restore that failed on its background thread frees the screen again. */
    private fun showFailure(e: Throwable) = runOnUiThread {
        // Backup stays disabled when there is nothing to back up.
        findViewById<Button>(R.id.buttonBackup).isEnabled = messageCount > 0
        findViewById<Button>(R.id.buttonRestore).isEnabled = true
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
        Toast.makeText(this, e.localizedMessage, Toast.LENGTH_LONG).show()
    }

    private fun getTextMessages() {
        GlobalScope.launch {
            // Cleared first, so running this again replaces the list rather than appending to it.
            messages.clear()
            val db = (AppDatabase.Companion).getDatabase(this@BackupActivity)
            val entities = async(Dispatchers.Default) {
                db?.getPrimeDao()?.getAll()
            }.await()
            // A null result becomes an empty list, and entities of other message types are
            // dropped. For example, three rows with two text rows give two messages.
            messages.addAll(entities.orEmpty().mapNotNull { primeEntity ->
                if (primeEntity.primeType == MessageType.BACKGROUND_TEXT)
                    primeEntity.toTextPrime(primeEntity) else
                    null
            })
            runOnUiThread {
                messageCount = messages.size
                findViewById<TextView>(R.id.textViewCount).text =
                    String.format(getString(R.string.you_have_d_subliminal_messages), messageCount)
                // Only ever disables the button. When messages exist, the button keeps its enabled
                // state from the layout.
                if (messageCount == 0) {
                    findViewById<Button>(R.id.buttonBackup).isEnabled = false
                }
            }
        }
    }

    //handling runtime permissions
    private fun checkReadPermission() : Boolean{
        // Runtime permissions exist from API 23. Below that level they are granted at install, so
        // the method returns true. When the permission is missing, it sends a request with code 1
        // and returns false, so the click that called it does nothing until the user taps again.
        if (Build.VERSION.SDK_INT >= 23) {
            return if (checkSelfPermission(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                true
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(READ_EXTERNAL_STORAGE), 1)
                false
            }
        } else {
            return true
        }
    }

    private fun checkWritePermission(): Boolean{
        return if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                true
            } else {
                // Same pattern as the read check, using request code 2.
                ActivityCompat.requestPermissions(this, arrayOf(WRITE_EXTERNAL_STORAGE), 2)
                false
            }
        } else {
            true
        }
    }

    private fun logBackupEvent() {
        // Seconds since the epoch, not milliseconds.
        val timestamp = System.currentTimeMillis() / 1000
        val bundle = Bundle()
        bundle.putLong("timestamp", timestamp)
        FirebaseAnalytics.getInstance(this).logEvent("messages_backup", bundle)
    }

    private fun logRestoreEvent() {
        val timestamp = System.currentTimeMillis() / 1000
        val bundle = Bundle()
        bundle.putLong("timestamp", timestamp)
        FirebaseAnalytics.getInstance(this).logEvent("messages_restore", bundle)
    }

    /**
     * Hides the previous result, then opens a picker for text files. The chosen file arrives in
     * onActivityResult under request code 420.
     */
    private fun pickBackupFile() {
        logRestoreEvent()
        findViewById<TextView>(R.id.textViewResult).visibility = View.GONE
        findViewById<Button>(R.id.buttonShare).visibility = View.GONE
        Intent(Intent.ACTION_GET_CONTENT).also { intent ->
            intent.type = "text/*"
            startActivityForResult(intent, 420)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and a cancelled picker are ignored.
        if (requestCode == 420 && resultCode == Activity.RESULT_OK) {
            findViewById<Button>(R.id.buttonBackup).isEnabled = false
            findViewById<Button>(R.id.buttonRestore).isEnabled = false
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            doAsync(::showFailure) {
                // A missing URI throws here and ends up in showFailure. A "raw:" document path is
                // cut down to a plain file path, so "/document/raw:/storage/x.txt" becomes
                // "/storage/x.txt".
                var filePath: String = data?.data?.path!!
                if (filePath.startsWith("/document/raw:")) {
                    filePath = filePath.replace("/document/raw:", "")
                }
                val file = File(filePath)
                //Read text from file
                // A picked document that is no readable file, such as a content URI, is read
                // through the content resolver.
                val fIn = if (file.canRead()) file.inputStream() else contentResolver.openInputStream(data.data!!)!!
                val input = BufferedReader(InputStreamReader(fIn))
                val stringBuilder = StringBuilder()
                // readLine drops line breaks and the lines are joined with nothing between them,
                // so "a;\nb;" becomes "a;b;".
                var line = input.readLine()
                while (line != null) {
                    stringBuilder.append(line)
                    line = input.readLine()
                }
                fIn.close()
                val rawText = stringBuilder.toString()
                // "a;b;" splits into ["a", "b", ""]. Pieces of length 0 or 1 are skipped, so the
                // trailing empty piece and any one-character text are not restored. restored
                // counts the inserts that were started.
                val separated = rawText.split(";")
                var restored = 0
                separated.forEach {
                    if (it.length > 1) {
                        saveToDataBase(it)
                        restored++
                    }
                }
                uiThread {
                    // Adds to the displayed count directly instead of reloading messages, so
                    // messages does not include the restored texts.
                    messageCount += restored
                    findViewById<TextView>(R.id.textViewCount).text =
                        String.format(getString(R.string.you_have_d_subliminal_messages), messageCount)
                    Handler().postDelayed({
                        findViewById<Button>(R.id.buttonBackup).isEnabled = true
                        findViewById<Button>(R.id.buttonRestore).isEnabled = true
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.textViewResult).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.textViewResult).text =
                            String.format(getString(R.string.successfully_restored), restored)
                    }, 2500)
                }
            }
        }
    }

    /**
     * Permissions are requested up front, and each button checks them again before acting.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup)
        getTextMessages()
        checkReadPermission()
        checkWritePermission()
        buttonBackup.setOnClickListener {
            if (checkReadPermission() && checkWritePermission()) {
                findViewById<Button>(R.id.buttonBackup).isEnabled = false
                findViewById<Button>(R.id.buttonRestore).isEnabled = false
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                backupMessages()
            }
        }
        buttonRestore.setOnClickListener {
            if (checkReadPermission() && checkWritePermission())
                pickBackupFile()
        }
        buttonShare.setOnClickListener {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            Intent(Intent.ACTION_SEND).also { intent ->
                intent.type = "file/*"
                // Points at the file written by the most recent backup in this activity.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://${backupFile.path}"))
                startActivity(Intent.createChooser(intent, "Share File"))
            }
        }
    }

    /**
     * Only logs a granted permission. The user must tap the button again to continue.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v("backup","Permission: " + permissions[0] + "was " + grantResults[0])
                }
            }
            2 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Log.v("backup","Permission: " + permissions[0] + "was " + grantResults[0])
                }
            }
        }
    }

}
