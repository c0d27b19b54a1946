/*
 * Tracks whether a view is attached and hands out a ViewHandle for it. acquireHolder and launchJob
 * are synchronized on the instance. launchJob cancels any earlier job, launches a ReleaseTask on
 * the immediate main dispatcher and drops the holder. acquireHolder reuses the holder only on the
 * main thread while the attached flag is set, and that flag is consumed; otherwise it cancels the
 * job and creates a new handle.
 */
package ui.lifecycle

import android.os.Looper
import android.view.View
import coroutines.CoroutineJobHandle
import coroutines.CoroutineLauncher
import coroutines.GlobalCoroutineScope
import dispatchers.MainDispatcherHolder

class AttachStateListener(val view: View) : View.OnAttachStateChangeListener
{
  var holder: ViewHandle? = null
  var observer: AttachedRequest? = null
  var job: CoroutineJobHandle? = null
  var attached = false

  @Synchronized
  fun launchJob()
  {
    job?.cancel(null)
    job = CoroutineLauncher.launch(
            GlobalCoroutineScope.instance,
            MainDispatcherHolder.dispatcher.immediate,
            null,
            ReleaseTask(this, null),
            2)
    holder = null
  }

  @Synchronized
  fun acquireHolder(): ViewHandle
  {
    holder?.let {
      // The attached flag is cleared on reuse, so a second call without a new attach event creates
      // a fresh handle.
      if (Looper.myLooper() == Looper.getMainLooper() && attached) {
        attached = false
        return it
      }
    }

    job?.cancel(null)
    job = null
    return ViewHandle(view).also { holder = it }
  }

  override fun onViewAttachedToWindow(v: View)
  {
    observer?.let {
      val lifecycleOwner = it
      attached = true
      lifecycleOwner.runner.submit(lifecycleOwner.task)
    }
  }

  override fun onViewDetachedFromWindow(v: View)
  {
    observer?.let {
      val lifecycle = it.lifecycle
      // The observer's job is cancelled first; then the target observer, if any, and then the
      // observer itself are passed to lifecycle.c.
      it.job.cancel(null)
      val targetObserver = it.targetObserver
      if (targetObserver != null) {
        lifecycle.c(targetObserver)
      }
      lifecycle.c(it)
    }
  }
}
