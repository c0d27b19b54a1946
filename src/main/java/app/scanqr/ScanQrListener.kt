/*
 * Serves the QR scan fragment in two roles: as the callback for a Boolean activity result, and as
 * a window-insets listener that sets the content's margins from the insets.
 */
package app.scanqr

import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import nu.veldezo.event_core.feature.qr.ScanQrFragment

class ScanQrListener(private val fragment: ScanQrFragment) : ActivityResultCallback<Boolean>, OnApplyWindowInsetsListener {
    /**
     * Branches on the Boolean result: true reaches the scanner with the fragment's
     * handleScanResult, and false reaches the nav controller.
     */
    override fun onActivityResult(result: Boolean) {
        if (result) {
            fragment.binding.scanner.g { scanResult -> fragment.handleScanResult(scanResult) }
        } else {
            fragment.navController.o()
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val safe = insets.getInsets(519)
        // Only the left, right and top margins follow the insets; the bottom margin keeps its
        // layout value.
        fragment.binding.content.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            leftMargin = safe.left
            rightMargin = safe.right
            topMargin = safe.top
        }

        // Returns the same insets it was given, so nothing is consumed here.
        return insets
    }
}
