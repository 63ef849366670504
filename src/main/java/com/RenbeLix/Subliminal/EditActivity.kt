/*
 * Lets the user edit one TextPrime that arrives in the launching intent under "textPrime". The
 * view shows its current text and enabled state. Save writes the edited text to AppDatabase off
 * the main thread, then shows a toast and closes. Cancel closes without writing. Each toggle of
 * the switch writes the enabled flag at once. Both writes find the row by prime.id.
 */
package com.RenbeLix.Subliminal

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Switch
import android.widget.Toast
import com.RenbeLix.Subliminal.db.AppDatabase
import com.megabit.core.subliminal.model.TextPrime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditActivity : Activity() {
    private lateinit var prime : TextPrime
    private lateinit var newText : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)

        // The cast throws if the extra is missing or is not a TextPrime, and every listener below
        // relies on prime being set here.
        prime = intent.getParcelableExtra<Parcelable>("textPrime") as TextPrime

        // Fill text area with current text
        findViewById<EditText>(ViewIds.editTextMessageEdit).apply {
            setText(prime.text)
            // Puts the cursor after the last character, so a 12-character text places it at index
            // 12.
            setSelection(findViewById<EditText>(ViewIds.editTextMessageEdit).text.length)
        }

        // Fill switch with current switch state
        findViewById<Switch>(ViewIds.switchEnabled).apply {
            isChecked = prime.isEnabled
        }

        // Add listener to save button
        findViewById<ImageButton>(ViewIds.btnSave).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Read on the main thread at click time, so the background update stores exactly
                // what was shown then.
                newText = findViewById<EditText>(ViewIds.editTextMessageEdit).text.toString()
                GlobalScope.launch {
                    // If getDatabase returns null, the safe calls skip the update, but the toast
                    // and finish below still run.
                    val database = (AppDatabase.Companion).getDatabase(this@EditActivity)
                    withContext(Dispatchers.IO) {
                        database?.getPrimeDao()
                            ?.updateText(newText, prime.id)
                    }
                    // Runs only after the IO block has returned, so the screen closes after the
                    // update call completes.
                    runOnUiThread {
                        Toast.makeText(applicationContext, R.string.toast_msg_saved, Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }
        })

        // Add listener to cancel button
        findViewById<ImageButton>(ViewIds.btnCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        // Add listener to switch
        findViewById<Switch>(ViewIds.switchEnabled).setOnCheckedChangeListener { _, isChecked ->
            GlobalScope.launch {
                val database = (AppDatabase.Companion).getDatabase(this@EditActivity)
                withContext(Dispatchers.IO) {
                    // The flag is saved on each toggle, apart from Save, so Cancel does not undo
                    // it.
                    database?.getPrimeDao()
                        ?.updateEnabled(prime.id, isChecked)
                }
            }
        }


    }
}
