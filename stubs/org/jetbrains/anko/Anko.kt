// Stand-in for the two Anko helpers the RN modules call (Anko is not served by a registry).
package org.jetbrains.anko

import android.content.Context
import android.view.WindowManager
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val executor: ExecutorService = Executors.newCachedThreadPool()

/** Runs the task on a background thread. */
fun <T> T.doAsync(task: () -> Unit): Future<*> = executor.submit(task)

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
