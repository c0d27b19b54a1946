/*
 * Handles a click in one of two ways chosen by kind, and each way expects its own pair of source
 * and data objects. Kind 0 takes a chat message and a ShopProductViewHolder and opens a message
 * detail dialog. Any other kind takes a participant bottom sheet and a Participant.
 * clickTapListener picks the path: when false, kind 0 shows the detail and other kinds show the
 * map or an explanatory dialog; when true, kind 0 does nothing and other kinds follow the
 * participant.
 */
package app.chat.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBindings
import app.chat.model.ChatMessageContent
import databinding.AlertDialogBinding
import detail.ChatMessageDetailFragment
import dialog.DialogBuilder
import events.tracx.jungfraumarathon.R
import listener.FragmentClickListener
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment
import app.session.Clock

class DetailClickListener (val kind:Int, val source:Any, val data:Any, val clickTapListener:Boolean) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // These casts throw ClassCastException if source and data do not match kind, so
                // each kind fixes the types the caller must pass.
                val mc = source as ChatMessageContent
                val shopProductViewHolder = data as ShopProductViewHolder
                if(!clickTapListener) {
                    val chatMessageUuid = mc.chatMessage.uuid
                    val chatMessage = ChatMessageDetailFragment()
                    val args = Bundle()
                    // The UUID goes into the fragment arguments, which Android restores with the
                    // fragment when it is recreated.
                    args.putString("ARGS_CHAT_MESSAGE_UUID", chatMessageUuid)
                    chatMessage.arguments = args
                    val fragmentManager = shopProductViewHolder.fragmentManager
                    chatMessage.show(fragmentManager, "ChatMessageDetailFragment")
                }
            }
            else -> {

                val f = source as ParticipantDetailBottomSheetFragment
                val participant = data as Participant
                val clickTapListener = clickTapListener

                if(!clickTapListener) {
                    val event: Event? = Clock.currentEvent.value

                    // A null current event also counts as an empty feature key, so with no event
                    // the map is shown instead of the dialog.
                    if (event?.featureKey.isNullOrEmpty()) {
                        f.mapFragment.value.show()
                    } else {
                        val context = f.requireContext()

                        val dialog = DialogBuilder(context)

                        // Inflate the image content
                        val imageContent = LayoutInflater.from(context)
                            .inflate(R.layout.alert_dialog_image, null, false)

                        // Throws a NullPointerException that names the id if the inflated layout
                        // has no imageImageView.
                        val imageView = ViewBindings.findChildViewById<ImageView>(imageContent, R.id.imageImageView)
                            ?: throw NullPointerException("Missing required view with ID: " + imageContent.resources.getResourceName(R.id.imageImageView))
                        // The layout root must be a CoordinatorLayout, or this cast throws.
                        val root = imageContent as CoordinatorLayout
                        imageView.setImageDrawable(context.getDrawable(R.drawable.ic_close_shield))

                        val dialogBinding = dialog.binding as AlertDialogBinding
                        // Clearing first leaves only this image in the dialog's custom area,
                        // whatever the builder put there before.
                        dialogBinding.customContent.removeAllViews()
                        dialogBinding.customContent.addView(root)

                        dialog.setTitle(R.string.unable_to_follow)

                        dialog.setMessage(R.string.athlete_didnt_unlock_this_feature)

                        dialog.setPositiveButton(
                            R.string.learn_more,
                            FragmentClickListener(f, 2))

                        dialog.setNegativeButton(R.string.general_cancel)

                        dialog.cancelable = true

                        dialog.show()
                    }
                } else {
                    f.followParticipant(participant)
                }
            }
        }

    }
}
