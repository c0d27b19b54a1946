/*
 * Feeds a replay participant list, where String items become an add row and every other item a
 * participant card read from a ParticipantWrapper. Creation inflates the layout for the view type,
 * checks each required child view and builds a holder; participant holders get a kind 1
 * ParticipantClickAction that reports the tapped participant. Binding styles the card from one
 * color per participant and from the wrapper's selected flag. Item comparison is left to the
 * shared TimelineHeaderDiffCallback.
 */
package app.replay.adapter

import actions.FollowAction
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.chart.ReplayObserver
import app.event.display.ProfileStateType
import app.passing2.AddParticipantViewHolder
import app.passing2.ParticipantViewHolder
import app.timeline.TimelineHeaderDiffCallback
import bindings.ItemReplayParticipantBinding
import androidx.core.content.ContextCompat as ColorResolver
import com.github.lzyzsd.circleprogress.DonutProgress
import com.google.android.material.card.MaterialCardView
import events.tracx.jungfraumarathon.R
import helpers.NavigationHelper
import text.StringBuilderUtils
import loader.ImageLoaderProvider
import nu.veldezo.event_core.components.EventProfileStateButton
import nu.veldezo.event_core.data.model.Participant
import app.viewbinding.BaseViewHolder
import recycler.DiffAdapter
import coil.request.ImageRequest.Builder as RequestBuilder
import app.participantlist.ParticipantWrapper
import com.google.android.material.color.MaterialColors
import util.ViewUtils
import app.views.ViewLookup

class ParticipantAdapter(
    val currentUserId: Long,
    val currentUserColor: Int,
    colorMapping: LinkedHashMap<Long, Int>,
    val onFollowClick: FollowAction,
    val onParticipantSelected: ReplayObserver
) : DiffAdapter(PARTICIPANT_DIFF_CALLBACK) {
    /**
     * Keeps the caller's map itself, not a copy, so entries the caller changes later show up on
     * the next bind.
     */
    val colorMapping: Map<Long, Int> = colorMapping

    /**
     * String items map to type 0, which onCreateViewHolder builds as the add row; all other items
     * map to type 1.
     */
    override fun getItemViewType(position: Int): Int = if (getItem(position) !is String) 1 else 0

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        val o = getItem(position)
        // Only participant holders are bound; the add row takes no item data.
        if (viewHolder is ParticipantViewHolder) {
            val wrapper = o as ParticipantWrapper
            val participant = wrapper.participant as Participant
            val participantId = participant.id
            // The current user always gets currentUserColor, even if the map has an entry for that
            // id; an id missing from the map falls back to Color.BLACK. The same color then goes
            // to the stroke and the progress ring.
            val color: Int = if (participantId == currentUserId) currentUserColor else colorMapping[participantId] ?: Color.BLACK
            val selected = wrapper.selected
            val binding = viewHolder.binding
            val card = binding.card as MaterialCardView
            val followButton = binding.followButton as EventProfileStateButton
            val initials = binding.initials as TextView
            card.strokeColor = color
            // The holder's id is the currentUserId that onCreateViewHolder passed in, so only the
            // current user's card gets a 1 dp stroke and all others get none.
            card.strokeWidth = if (participant.id == viewHolder.currentUserId) ViewUtils.dpToPx(1) else 0
            // Unselected rows use the theme's backgroundColor attribute, or a transparent list
            // when it cannot be resolved.
            card.setCardBackgroundColor(if (selected) ColorResolver.getColorStateList(card.context, R.color.color_on_background_5) else MaterialColors.getColorStateList(
                card.context,
                R.attr.backgroundColor,
                ColorStateList.valueOf(0)
            ))
            (binding.container as ConstraintLayout).alpha = if (selected) 1.0f else 0.5f
            (binding.progress as DonutProgress).finishedStrokeColor = color
            // No image request is made without a profile or without an avatar URL; the initials
            // view is then shown instead.
            val profile = participant.profile
            if (profile != null) {
                val imageUrl = profile.avatarUrl
                if (imageUrl != null) {
                    val image = binding.image as ImageView
                    val imageLoader = ImageLoaderProvider.get(image.context)
                    val request = RequestBuilder(image.context)
                    request.data(imageUrl)
                    NavigationHelper.loadInto(request, image, imageLoader)
                }
            }
            initials.text = participant.initials()
            // Initials are hidden as soon as a URL exists, before the image has loaded.
            initials.visibility = if (profile?.avatarUrl != null) View.GONE else View.VISIBLE
            (binding.name as TextView).text = if (participant.isCurrentUser) card.context.getString(R.string.timeline_you) else participant.displayName()
            // Reset on every bind so a recycled row does not keep an earlier follow state; the
            // color falls back to 0 when colorPrimary is unresolved.
            followButton.setProfileState(ProfileStateType.DEFAULT)
            followButton.setColor(MaterialColors.getColor(viewHolder.itemView.context, R.attr.colorPrimary, 0))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == 0) {
            val action = ParticipantClickAction(this, 0)
            val view = StringBuilderUtils.inflate(parent, R.layout.item_replay_add_participant, parent, false)
            val button = ViewLookup.findView(R.id.button, view) as MaterialCardView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.button))
            val layout = view as FrameLayout
            val viewHolder = AddParticipantViewHolder(layout)
            androidx.camera.core.c_2.L(viewHolder, action)
            androidx.camera.core.c_2.K(viewHolder, button, action)
            return viewHolder
        }
        val action = ParticipantClickAction(this, 1)
        val view = StringBuilderUtils.inflate(parent, R.layout.item_replay_participant, parent, false)
        // missingId is moved forward before each lookup, so the throw below names the first absent
        // view; if image is missing, the message names R.id.image. imageContainer is only checked,
        // never passed to the binding.
        var missingId = R.id.container
        val container = ViewLookup.findView(R.id.container, view) as ConstraintLayout?
        if (container != null) {
            missingId = R.id.followButton
            val followButton = ViewLookup.findView(R.id.followButton, view) as EventProfileStateButton?
            if (followButton != null) {
                missingId = R.id.image
                val image = ViewLookup.findView(R.id.image, view) as ImageView?
                if (image != null) {
                    missingId = R.id.imageContainer
                    if (ViewLookup.findView(R.id.imageContainer, view) as CardView? != null) {
                        missingId = R.id.initials
                        val initials = ViewLookup.findView(R.id.initials, view) as TextView?
                        if (initials != null) {
                            missingId = R.id.name
                            val name = ViewLookup.findView(R.id.name, view) as TextView?
                            if (name != null) {
                                missingId = R.id.progress
                                val progress = ViewLookup.findView(R.id.progress, view) as DonutProgress?
                                if (progress != null) {
                                    val card = view as MaterialCardView
                                    val binding = ItemReplayParticipantBinding(card, container, followButton, image, initials, name, progress, 7)
                                    // Holds the kind 1 action, which reads the wrapper at the
                                    // tapped position and hands its participant to
                                    // onParticipantSelected.
                                    return ParticipantViewHolder(binding, currentUserId, action)
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    companion object {
        val PARTICIPANT_DIFF_CALLBACK =
            TimelineHeaderDiffCallback(2)
    }
}
