/*
 * Builds the scan screen binding by looking up five required child views in a fixed order. Each
 * lookup runs only after the one before it found its view. Once all five are found it returns the
 * binding; otherwise it throws, naming the first view that was missing.
 */
package app.scanqr

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import app.views.ViewLookup as ViewFinder
import com.journeyapps.barcodescanner.BarcodeView
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.components.EventActionButton
import nu.veldezo.event_core.databinding.FragmentScanQrBinding

/** Creates a [FragmentScanQrBinding] from the QR scan layout. */
object ScanQrBindingFactory : (View) -> FragmentScanQrBinding {

    override fun invoke(view: View): FragmentScanQrBinding {
        // Tracks which view was looked up last, for the error message
        var missingId = R.id.back
        // The lookups are nested, so a missing view stops the chain and the views after it are
        // never looked up.
        val back = ViewFinder.findChildView<EventActionButton>(R.id.back, view)
        if (back != null) {
            // missingId moves ahead before each lookup, so when the chain stops it names the view
            // that failed. For example, a missing loadingIndicator leaves it at
            // R.id.loadingIndicator.
            missingId = R.id.content
            val content = ViewFinder.findChildView<ConstraintLayout>(R.id.content, view)
            if (content != null) {
                missingId = R.id.loadingIndicator
                val loadingIndicator = ViewFinder.findChildView<ProgressBar>(R.id.loadingIndicator, view)
                if (loadingIndicator != null) {
                    missingId = R.id.loadingOverlay
                    val loadingOverlay = ViewFinder.findChildView<FrameLayout>(R.id.loadingOverlay, view)
                    if (loadingOverlay != null) {
                        missingId = R.id.scanner
                        val scanner = ViewFinder.findChildView<BarcodeView>(R.id.scanner, view)
                        if (scanner != null) {
                            // The root view is cast to FrameLayout; any other root type fails here
                            // with a ClassCastException, not with the NullPointerException below.
                            return FragmentScanQrBinding(view as FrameLayout, back, content, loadingIndicator, loadingOverlay, scanner)
                        }
                    }
                }
            }
        }
        // getResourceName returns the full resource name, so the message identifies the missing
        // view by its name rather than its number.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
