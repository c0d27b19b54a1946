package nu.veldezo.event_core.feature.qr

import android.content.Context
import android.util.AttributeSet
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory

/**
 * The camera preview of the QR scanner: it decodes QR codes only, and hands the text of each code
 * it reads to the callback given to [startCamera]. The preview runs from [startCamera] on, paused
 * and resumed with the screen.
 */
class QrCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BarcodeView(context, attrs) {

    private var started = false

    init {
        decoderFactory = DefaultDecoderFactory(listOf(BarcodeFormat.QR_CODE))
    }

    /** Opens the camera and reports the text of every QR code read to [onScanned]. */
    fun startCamera(onScanned: (String) -> Unit) {
        started = true
        decodeContinuous { result -> result.text?.let(onScanned) }
        resume()
    }

    /** Opens the camera again after a pause, once it was started. */
    fun resumeCameraPreview() {
        if (started) resume()
    }

    /** Closes the camera while the screen is not shown. */
    fun pauseCameraPreview() {
        pause()
    }
}
