/*
 * Runs the image pick-and-upload screen: it reads the launch extras, applies a theme, configures
 * the ImageViewModel it shares with its fragments, and then places one of two fragments into
 * R.id.content, passing both the same intent extras. The fragments call the view model on user
 * taps. The activity only observes the view model's events to set a result, show errors or close.
 * The type is assigned before the fragment is committed, so a fragment reading it in onViewCreated
 * sees this value.
 */
package nu.veldezo.sportid.image

import android.os.Bundle
import android.util.TypedValue
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import events.tracx.jungfraumarathon.R
import extras.Customization as ImageArguments
import account.BaseActivity as ProfileNumberNavigation
import kotlin.LazyThreadSafetyMode
import nu.veldezo.sportid.SportIdDesign
import org.koin.androidx.viewmodel.ext.android.viewModel
import qi.ActivityImageBinding
import nu.veldezo.sportid.image.ImageViewModel

class ImageActivity : ProfileNumberNavigation() {

    private val binding by lazy(
        LazyThreadSafetyMode.NONE
    ) { ActivityImageBinding.inflate(layoutInflater) }
    private val viewModel: ImageViewModel by viewModel()
    private val imageSource by lazy { intent.getStringExtra("imageSource") }
    private val design by lazy { intent.getStringExtra("design") }
    /**
     * The launching intent must carry a "type" extra of this enum; if it is missing, the cast
     * throws when onCreate first reads it.
     */
    private val type by lazy { intent.getSerializableExtra("type") as `ImageViewModel$Type` }
    private val duration by lazy { intent.getLongExtra("duration", 0L) }
    private val args by lazy { ImageArguments.from(intent.extras) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Select the theme for this activity
        val themeValue = TypedValue().takeIf { theme.resolveAttribute(R.attr.sportIdImageTheme, it, true) }
        // If the attribute does not resolve, takeIf yields null and the default SportId theme is
        // used.
        setTheme(themeValue?.resourceId ?: R.style.Theme_SportId_Default)

        setContentView(binding.root)

        // The transition is applied only when it holds exactly two entries, the enter and exit
        // animations.
        args.transition?.takeIf { it.size == 2 }?.let { overridePendingTransition(it[0], it[1]) }

        // Configure the view model
        viewModel.type = type
        // The duration extra, 0 when absent, is handed over as resultKey.
        viewModel.resultKey = duration

        // Select the fragment for the chosen flavor
        val flavor = TypedValue().takeIf { theme.resolveAttribute(R.attr.sportIdFlavor, it, true) }?.data ?: 0
        // Only 1 selects MATERIAL. An unresolved attribute gives 0, so it gets VELDEZO like any
        // other value.
        val selectedDesign = when (flavor) {
            0 -> SportIdDesign.VELDEZO
            1 -> SportIdDesign.MATERIAL
            else -> SportIdDesign.VELDEZO
        }
        // Both fragments receive the whole intent extras as their arguments.
        val fragment: Fragment = when (selectedDesign) {
            SportIdDesign.MATERIAL -> MaterialImageFragment.newInstance(intent.extras)
            else -> VeldezoImageFragment.newInstance(intent.extras)
        }
        // This runs on every onCreate, so a recreated activity swaps any restored fragment for a
        // fresh instance.
        supportFragmentManager.commit { replace(R.id.content, fragment) }

        // Observe the ui state
        viewModel.imageUploadedEvent.observe(this) {
            // Only a successful upload ends with RESULT_OK.
            setResult(RESULT_OK)
            finish()
        }
        // Errors only show a toast and leave the screen open.
        viewModel.errorEvent.observe(this) { message ->
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
        // No result is set here, so the caller receives Android's default RESULT_CANCELED.
        viewModel.closeEvent.observe(this) { finish() }
        viewModel.cancelEvent.observe(this) {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onBackPressed() {
        // This activity does not support cancelling the image selection
    }
}
