/*
 * Tests the backup screen's round trip between the message table and text files in the public
 * Downloads folder. Backup writes each text followed by a semicolon and offers the file for
 * sharing; restore reads a picked file or document and inserts its parts. Permissions are granted
 * before each test, and each screen is used only after its message count is shown. finishPosted
 * advances the main clock so delayed result text appears. The failure cases check that the
 * progress bar is hidden and both buttons work again.
 */
package com.RenbeLix.Subliminal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.megabit.core.subliminal.model.MessageType
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class BackupActivityTest : AppTest() {
    private val downloads get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    @Before
    fun grant() = shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Waits until the count line shows count, so the background load is done before any click.
     */
    private fun open(count: Int): BackupActivity = Robolectric.buildActivity(BackupActivity::class.java).setup().get().also {
        val text = it.getString(R.string.you_have_d_subliminal_messages, count)
        settle { it.findViewById<TextView>(ViewIds.textViewCount).text.toString() == text }
    }

    private fun result(a: Activity) = a.findViewById<TextView>(ViewIds.textViewResult).text.toString()

    /**
     * The result text is set by a delayed post; idling the main looper for 3 s runs it.
     */
    private fun finishPosted() = settle().also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) }

    /**
     * Only names like subliminal_123.txt count as backups; orEmpty covers a missing folder.
     */
    private fun backups() = downloads.listFiles { f -> f.name.matches(Regex("subliminal_\\d+\\.txt")) }.orEmpty()

    @Test
    fun backsUpTextsToDownloadsAndSharesTheFile() {
        store("one")
        store("skipped", type = MessageType.NONE)
        store("two", enabled = false)
        // The NONE entry is left out of the count and the backup while the disabled one is kept,
        // hence 2.
        val a = open(2)
        a.findViewById<View>(ViewIds.buttonBackup).performClick()
        // A file that ends in ";" means the write is complete.
        settle { backups().singleOrNull()?.readText()?.endsWith(";") == true }
        val file = backups().single()
        assertEquals("one;two;", file.readText())
        finishPosted()
        assertEquals(a.getString(R.string.successfully_created_backup_file, file.name), result(a))
        val share = a.findViewById<View>(ViewIds.buttonShare)
        assertEquals(View.VISIBLE, share.visibility)
        share.performClick()
        val chooser = shadowOf(a).nextStartedActivity.also { assertEquals(Intent.ACTION_CHOOSER, it.action) }
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(Uri.parse("file://" + file.path), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun restoresTextsLongerThanOneCharacterFromPickedFile() {
        store("one")
        store("two")
        // Parts are split on ";"; "z" has one character and is dropped, leaving three of the four.
        val file = File.createTempFile("backup", ".txt").apply { writeText("Stars shine;z;Rivers flow;Trees grow;") }
        val a = open(2)
        a.findViewById<View>(ViewIds.buttonRestore).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Restore picks its file with ACTION_GET_CONTENT under request code 420.
        assertEquals(420, pick.requestCode)
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settle { rows().size == 5 }
        val restored = rows().filter { it.text !in listOf("one", "two") }
        assertEquals(listOf("Rivers flow", "Stars shine", "Trees grow"), restored.map { it.text }.sorted())
        assertTrue(restored.all { it.primeType == MessageType.BACKGROUND_TEXT })
        finishPosted()
        assertEquals(a.getString(R.string.successfully_restored, 3), result(a))
        // The count line is refreshed after restore: 2 stored plus 3 restored.
        assertEquals(a.getString(R.string.you_have_d_subliminal_messages, 5), a.findViewById<TextView>(ViewIds.textViewCount).text.toString())
    }

    @Test
    fun restoresPickedDocumentAndFreesScreenWhenReadingFails() {
        val document = Uri.parse("content://com.android.providers.downloads.documents/document/42")
        // The shadow resolver serves this stream for the content uri, so the read goes through the
        // ContentResolver and not a file path.
        shadowOf(app.contentResolver).registerInputStream(document, "Sea waves;".byteInputStream())
        val a = open(0)
        a.findViewById<View>(ViewIds.buttonRestore).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(document))
        settle { rows().size == 1 }
        assertEquals(listOf("Sea waves"), rows().map { it.text })
        finishPosted()

        // The second pick names a file that does not exist, so reading fails; the screen must
        // still hide the progress bar, enable both buttons and show a toast.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(downloads, "gone.txt"))))
        settle { a.findViewById<View>(ViewIds.progressBar).visibility == View.INVISIBLE }
        assertTrue(a.findViewById<View>(ViewIds.buttonRestore).isEnabled && a.findViewById<View>(ViewIds.buttonBackup).isEnabled)
        assertTrue(ShadowToast.shownToastCount() > 0)
    }

    @Test
    fun failedBackupIsShownAndFreesScreen() {
        store("one")
        val a = open(1)
        // Replacing the Downloads folder with a plain file makes writing the backup fail.
        val folder = downloads.also { it.deleteRecursively() }
        folder.writeText("not a folder")
        a.findViewById<View>(ViewIds.buttonBackup).performClick()
        settle { a.findViewById<View>(ViewIds.progressBar).visibility == View.INVISIBLE }
        assertTrue(a.findViewById<View>(ViewIds.buttonBackup).isEnabled && a.findViewById<View>(ViewIds.buttonRestore).isEnabled)
        assertTrue(ShadowToast.shownToastCount() > 0)
        // Removes the plain file again so the Downloads path is not left blocked.
        folder.delete()
    }

    @Test
    fun backupIsDisabledWithoutMessages() {
        // With no messages there is nothing to back up, so the button starts disabled.
        assertFalse(open(0).findViewById<View>(ViewIds.buttonBackup).isEnabled)
    }
}
