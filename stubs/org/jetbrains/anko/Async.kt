// Stand-in for Anko's doAsync/uiThread (not served here): runs a block on one background thread
// and posts results back to the main thread while the receiver is still there.
package org.jetbrains.anko

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val backgroundExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit) {
    val context = AnkoAsyncContext(WeakReference(this))
    backgroundExecutor.execute {
        try {
            context.task()
        } catch (e: Throwable) {
            // Handed to the handler on this thread, or else printed and dropped, not rethrown on
            // the main thread: a failed background block must not crash the app.
            if (exceptionHandler != null) exceptionHandler(e) else e.printStackTrace()
        }
    }
}

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    mainHandler.post {
        val receiver = weakRef.get()
        // Skipped when the receiver is gone or is an Activity that is finishing.
        if (receiver != null && !(receiver is Activity && receiver.isFinishing)) {
            f(receiver)
        }
    }
}
