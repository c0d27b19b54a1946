package nu.veldezo.event_core.feature.profile.setup

import android.view.ViewGroup
import androidx.core.view.children
import nu.veldezo.event_core.databinding.ItemNotificationTopicBinding

/** The notification topic rows of this group, in their order. */
fun ViewGroup.all(): List<ItemNotificationTopicBinding> = children.map(ItemNotificationTopicBinding::bind).toList()
