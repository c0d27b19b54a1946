package nu.veldezo.sportid.successmodal

import account.BaseActivity
import android.content.res.ColorStateList
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.successmodal.SuccessModalExtraSupplier
import events.tracx.jungfraumarathon.R
import extras.Customization

/**
 * The modal shown after an account action went through: an [icon], a [title] and a
 * [description] (resource ids from the "icon", "title" and "description" extras; each optional),
 * in the caller's colour ("extra_customization"). It closes on its button, and by itself after
 * [AUTO_CLOSE_MILLIS] unless "close_automatically" is false.
 */
class SuccessModalActivity : BaseActivity() {
    private val customization by lazy(SuccessModalExtraSupplier(this, 0))
    private val icon by lazy(SuccessModalExtraSupplier(this, 1))
    private val title by lazy(SuccessModalExtraSupplier(this, 2))
    private val description by lazy(SuccessModalExtraSupplier(this, 3))
    private val closeAutomatically by lazy(SuccessModalExtraSupplier(this, 4))

    private val close = Runnable { finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success_modal)

        val customization = customization as Customization
        customization.animations?.takeIf { it.size == 2 }?.let { overridePendingTransition(it[0], it[1]) }

        val iconView = findViewById<ImageView>(R.id.icon)
        (icon as Int?)?.let {
            iconView.setImageResource(it)
            iconView.isVisible = true
        }
        findViewById<TextView>(R.id.title).showText(title as Int?)
        findViewById<TextView>(R.id.description).showText(description as Int?)

        val button = findViewById<Button>(R.id.close)
        customization.color?.let {
            iconView.imageTintList = ColorStateList.valueOf(it)
            button.backgroundTintList = ColorStateList.valueOf(it)
        }
        button.setOnClickListener { finish() }

        if (closeAutomatically as Boolean) {
            window.decorView.postDelayed(close, AUTO_CLOSE_MILLIS)
        }
    }

    override fun onDestroy() {
        window.decorView.removeCallbacks(close)
        super.onDestroy()
    }

    private fun TextView.showText(text: Int?) {
        text?.let(::setText)
        isVisible = text != null
    }

    companion object {
        /** The stability marker the Compose compiler gives each class; the extras supplier reads it. */
        const val STABLE = 0

        const val AUTO_CLOSE_MILLIS = 3000L
    }
}
