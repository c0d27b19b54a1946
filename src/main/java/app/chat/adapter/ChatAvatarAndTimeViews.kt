package app.chat.adapter

import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView
import nu.veldezo.event_core.databinding.ChatAvatarAndTimeBinding

/** The sender's avatar picture of a chat row's avatar-and-time view. */
internal val ChatAvatarAndTimeBinding.avatar: CircleImageView get() = chatMessageAvatarImage

/** The sender's initials, shown in place of a picture. */
internal val ChatAvatarAndTimeBinding.name: TextView get() = chatMessageAvatarInitials

/** The message's time. */
internal val ChatAvatarAndTimeBinding.time: TextView get() = chatMessageTime
