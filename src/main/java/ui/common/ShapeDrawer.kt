package ui.common

import actions.DispatchAction
import android.graphics.Path
import android.graphics.RectF
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import availability.AvailabilityChecker
import availability.AvailabilityProvider
import drawing.DrawContext
import errors.ErrorTexts
import functions.Invokable
import java.util.LinkedList

/**
 * Base drawer. The no-argument constructor uses the shared fields for callback state, the shape
 * constructor uses them as reusable drawing buffers.
 */
abstract class ShapeDrawer
{

  // Callback handler passed to [dispatch], or a reusable rect.
  val callbackHandler: Any

  // Active delegate; callbacks run at once while it is set. Or a reusable rect.
  var delegate: Any? = null

  // Bundle to restore, or a reusable path.
  var bundleToRestore: Any? = null

  // Pending callbacks, or a reusable path.
  var callbacks: Any? = null

  constructor()
  {
    callbackHandler = DispatchAction(16, this)
  }

  constructor(shape: Invokable)
  {
    delegate = RectF()
    bundleToRestore = Path()
    callbacks = Path()
    callbackHandler = RectF()
  }

  open fun checkFillBounds(context: DrawContext, fillBounds: RectF)
  {

  }

  abstract fun drawStroke(context: DrawContext, path: Path, strokeBounds: RectF)

  abstract fun drawFill(context: DrawContext, path: Path, fillBounds: RectF)

  abstract fun createShape(): Invokable

  abstract fun dispatch(action: DispatchAction)

  open fun reset() {}

  /**
   * Removes trailing callbacks whose priority is >= the given [priority].
   */
  open fun trimCallbacks(priority: Int)
  {
    (callbacks as LinkedList<*>).apply {
      // Trims only from the tail and stops at the first lower priority, so [1, 5, 2, 7] with
      // priority 3 becomes [1, 5, 2]. The list must already exist; null fails the cast.
      while (!isEmpty() && (last as PendingCallback).priority() >= priority) removeLast()
    }
  }

  /**
   * Runs [callback] at once if a delegate is set; otherwise queues it, merges [bundle] into the
   * bundle to restore and dispatches the callback handler.
   */
  open fun addCallback(bundle: Bundle?, callback: PendingCallback)
  {
    // With a delegate set, the callback runs now and neither the queue nor the saved bundle
    // changes.
    if (delegate as DrawerDelegate? != null) {
      callback.run()
      return
    }

    if (callbacks as LinkedList<*>? == null) {
      // The queue is created on first use.
      callbacks = LinkedList<PendingCallback>()
    }
    (callbacks as LinkedList<PendingCallback>).add(callback)

    if (bundle != null) {
      val saved = bundleToRestore as Bundle?
      if (saved == null) {
        // The first bundle is cloned so later changes by the caller don't reach the saved copy;
        // later bundles overwrite matching keys.
        bundleToRestore = bundle.clone() as Bundle
      } else {
        saved.putAll(bundle)
      }
    }
    // The handler is dispatched once per queued callback.
    dispatch(callbackHandler as DispatchAction)
  }

  companion object
  {

    /**
     * Adds the message for the availability error code to [layout], plus a button for the
     * resolution intent when there is one.
     */
    @JvmStatic
    fun addPlayServicesError(layout: FrameLayout)
    {
      val apiAvailability = AvailabilityProvider.instance
      val context = layout.context
      val errorCode = apiAvailability.checkAvailability(context, AvailabilityChecker.REQUIRED_VERSION)

      val title = ErrorTexts.getMessage(context, errorCode)
      val subtitle = ErrorTexts.getButtonLabel(context, errorCode)

      val parent = LinearLayout(layout.context).apply {
        orientation = LinearLayout.VERTICAL
        // -2 is WRAP_CONTENT in both dimensions.
        layoutParams = FrameLayout.LayoutParams(-2, -2)
      }
      layout.addView(parent)

      val titleView = TextView(layout.context).apply {
        layoutParams = FrameLayout.LayoutParams(-2, -2)
        text = title
      }
      parent.addView(titleView)

      // Without a resolution intent only the message is shown.
      val intent = apiAvailability.getResolutionIntent(errorCode, context, null)
      if (intent != null) {
        val buttonView = Button(context).apply {
          id = android.R.id.button1
          layoutParams = FrameLayout.LayoutParams(-2, -2)
          text = subtitle
        }
        parent.addView(buttonView)

        buttonView.setOnClickListener(ResolutionClickListener(context, intent))
      }
    }
  }
}
