package com.bugsnag.android

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import events.tracx.jungfraumarathon.R
import model.SenderType

/**
 * The views of a chat message row (the `item_chat_message_from_*` layouts, one per [type] of
 * sender): the bubble's container [b], the text [c], the single picture [d] in its box [i], and
 * the two-picture group [e] with its pictures [g], [h] and the "+N" counter [f].
 */
class I_2(val root: View, val type: SenderType) {
    val b: LinearLayout = root.findViewById(R.id.chatMessageContainer)
    val c: TextView = root.findViewById(R.id.chatMessageText)
    val d: ImageView = root.findViewById(R.id.chatMessageImage)
    val e: LinearLayout = root.findViewById(R.id.chatMessageImagesContainer)
    val f: TextView = root.findViewById(R.id.chatMessageImagesCounter)
    val g: ImageView = root.findViewById(R.id.chatMessageFirstImage)
    val h: ImageView = root.findViewById(R.id.chatMessageSecondImage)
    val i: LinearLayout = root.findViewById(R.id.chatMessageImageContainer)
}
