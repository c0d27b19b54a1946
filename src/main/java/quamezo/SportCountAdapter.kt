/*
 * Shows a list of sport counts as cards in one of two layouts, fixed at construction by
 * layoutType. The one-argument constructor picks the regular layout, and the constructor with an
 * extra Byte picks the fixed one, each with its own diff callback. onCreateViewHolder inflates the
 * chosen layout, checks its required child views and builds the matching holder with a click
 * handler. onBindViewHolder then fills the card colour, icon, title and event count from the
 * SportCount at that position. Clicks are reported as the item's Sport through onSportClick.
 */
package quamezo

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.viewbinding.ViewBindings
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import app.timeline.TimelineHeaderDiffCallback
import databinding.SportItemBinding
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.SportCount
import sportlist.FixedSportViewHolder
import sportlist.SportViewHolder

/**
 * An adapter for sport counts, shown in the events overview.
 */
class SportCountAdapter private constructor(
    // 0 for the regular layout, 1 for the fixed one
    val layoutType: Int,
    val onSportClick: Function1<Any?, Any?>,
    diffCallback: TimelineHeaderDiffCallback,
) : ListAdapter<SportCount, ViewHolder>(diffCallback as DiffUtil.ItemCallback<SportCount>) {
    /**
     * There are two separate diff callback instances, one per layout, and every adapter of that
     * layout shares the same one.
     */
    companion object {
        val DIFF_CALLBACK = TimelineHeaderDiffCallback(13)
        val FIXED_DIFF_CALLBACK = TimelineHeaderDiffCallback(14)
    }

    /**
     * Displays sport counts using the horizontal_list_item_sport layout.
     */
    constructor(onSportClick: Function1<Any?, Any?>) : this(
        layoutType = 0,
        onSportClick = onSportClick,
        diffCallback = DIFF_CALLBACK,
    )

    /**
     * Displays sport counts using the horizontal_list_item_sport_fixed layout.
     *
     * @param b Only tells this constructor apart from the other one
     */
    constructor(onSportClick: Function1<Any?, Any?>, b: Byte) : this(
        layoutType = 1,
        onSportClick = onSportClick,
        diffCallback = FIXED_DIFF_CALLBACK,
    )

    /**
     * The holder cast follows layoutType, which also decided in onCreateViewHolder which holder class was built, so
     * the two always agree. Both layouts bind the same data.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both branches run identical code apart from the holder type, so a change to how a card
        // is filled has to be made in both.
        when (layoutType) {
            0 -> {
                holder as SportViewHolder
                val item = getItem(position)
                val ctx = holder.itemView.context
                val sport = item.sport
                // The colour is resolved once per bind and used for both the card background and
                // the icon tint.
                val color = sport.getColor(ctx)

                holder.binding.card.setCardBackgroundColor(color)

                with(holder.binding.image) {
                    setImageResource(sport.iconRes)
                    imageTintList = ColorStateList.valueOf(color)
                }

                // The sport's name string is resolved first and then inserted into the title
                // format string.
                holder.binding.title.text =
                    ctx.getString(R.string.events_overview_sport_title, ctx.getString(sport.nameRes))

                // The count is passed twice, once to pick the plural form and once to fill in the
                // number, so a count of 1 and a count of 5 can produce different wordings.
                holder.binding.eventCount.text = ctx.resources.getQuantityString(
                    R.plurals.general_events_amount,
                    item.count,
                    item.count
                )
            }

            else -> {
                holder as FixedSportViewHolder
                val item = getItem(position)
                val ctx = holder.itemView.context
                val sport = item.sport
                val color = sport.getColor(ctx)

                holder.binding.card.setCardBackgroundColor(color)

                with(holder.binding.image) {
                    setImageResource(sport.iconRes)
                    imageTintList = ColorStateList.valueOf(color)
                }

                holder.binding.title.text =
                    ctx.getString(R.string.events_overview_sport_title, ctx.getString(sport.nameRes))

                holder.binding.eventCount.text = ctx.resources.getQuantityString(
                    R.plurals.general_events_amount,
                    item.count,
                    item.count
                )
            }
        }
    }

    /**
     * viewType is ignored; the layout depends only on layoutType, so one adapter never mixes the
     * two layouts.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        when (layoutType) {
            0 -> {
                // Clicks map the clicked position to its sport and pass it to onSportClick (the
                // lines of LambdaDispatcher kinds 0 and 1, which the fixed layout uses the same way).
                val onClick = { position: Any? -> onSportClick.invoke(getItem(position as Int).sport) }
                // attachToRoot is false because the RecyclerView attaches the holder's view
                // itself.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.horizontal_list_item_sport, parent, false)
                // missingId is set to each view's id just before that view is looked up, so a
                // failed lookup names that view. For example, if eventCount is found but image is
                // not, the message names R.id.image.
                var missingId = R.id.eventCount
                val eventCount = ViewBindings.findChildViewById<View>(view, R.id.eventCount) as TextView?
                if (eventCount != null) {
                    missingId = R.id.image
                    val image = ViewBindings.findChildViewById<View>(view, R.id.image) as ImageView?
                    if (image != null) {
                        // The inflated root must be a CardView; any other root throws
                        // ClassCastException.
                        val card = view as CardView
                        missingId = R.id.title
                        val title = ViewBindings.findChildViewById<View>(view, R.id.title) as TextView?
                        if (title != null) {
                            // The card view fills both the root and the card slots of the binding;
                            // the last argument is 0 here and 1 in the fixed branch.
                            return SportViewHolder(SportItemBinding(card, eventCount, image, card, title, 0), onClick)
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            else -> {
                // getItem runs when the click happens, so the sport comes from the list current at
                // that moment, not from when the holder was created.
                val onClick = { position: Any? -> onSportClick.invoke(getItem(position as Int).sport) }
                val view = LayoutInflater.from(parent.context).inflate(R.layout.horizontal_list_item_sport_fixed, parent, false)
                var missingId = R.id.eventCount
                val eventCount = ViewBindings.findChildViewById<View>(view, R.id.eventCount) as TextView?
                if (eventCount != null) {
                    missingId = R.id.image
                    val image = ViewBindings.findChildViewById<View>(view, R.id.image) as ImageView?
                    if (image != null) {
                        val card = view as CardView
                        missingId = R.id.title
                        val title = ViewBindings.findChildViewById<View>(view, R.id.title) as TextView?
                        if (title != null) {
                            return FixedSportViewHolder(SportItemBinding(card, eventCount, image, card, title, 1), onClick)
                        }
                    }
                }
                // This is reached only when one of the three lookups returns null.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
        }
    }
}
