package app.ui.viewholder

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import binding.ImageTitleBinding
import coil.load
import nu.veldezo.event_core.data.model.Sponsor
import nu.veldezo.event_core.data.model.SponsorCategory

/**
 * A category of the partners list: its name, then a card per partner (logo, and name when it has
 * one). A tapped partner goes to [onSponsorClick] and its web address opens.
 */
class SponsorHolder(
    private val view: LinearLayout,
    private val onSponsorClick: (Sponsor) -> Unit,
) : RecyclerView.ViewHolder(view) {

    private val title = TextView(view.context).apply {
        setTextAppearance(android.R.style.TextAppearance_Material_Subhead)
    }
    private val sponsors = LinearLayout(view.context).apply { orientation = LinearLayout.VERTICAL }

    init {
        view.orientation = LinearLayout.VERTICAL
        view.addView(title)
        view.addView(sponsors)
    }

    fun bind(category: SponsorCategory) {
        title.text = category.name
        title.isVisible = !category.name.isNullOrEmpty()
        sponsors.removeAllViews()
        category.sponsors.forEach { sponsor ->
            val card = ImageTitleBinding.inflate(LayoutInflater.from(view.context), sponsors, false)
            card.title.text = sponsor.name
            card.title.isVisible = !sponsor.name.isNullOrEmpty()
            card.titleDivider.isVisible = card.title.isVisible
            card.image.contentDescription = sponsor.name
            sponsor.imageUrl?.let { card.image.load(it) }
            card.root.setOnClickListener { handleSponsorClicked(sponsor) }
            sponsors.addView(card.root)
        }
    }

    fun handleSponsorClicked(sponsor: Sponsor) {
        onSponsorClick(sponsor)
        val url = sponsor.url ?: return
        try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // Nothing on the device opens web addresses.
        }
    }

    companion object {
        fun create(parent: ViewGroup, onSponsorClick: (Sponsor) -> Unit) = SponsorHolder(
            LinearLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            },
            onSponsorClick,
        )
    }
}
