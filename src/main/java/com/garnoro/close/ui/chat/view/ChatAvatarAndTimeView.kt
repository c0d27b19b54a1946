/*
 * Builds the avatar and timestamp part of a chat message by inflating its layout straight into
 * this RelativeLayout and wrapping the three found children in a binding. Construction fails with
 * a NullPointerException naming any child ID the layout lacks. setTimestampLeftMargin then moves
 * the time label through that binding.
 */
package com.garnoro.close.ui.chat.view

import nu.veldezo.event_core.databinding.ChatAvatarAndTimeBinding

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import de.hdodenhof.circleimageview.CircleImageView

import events.tracx.jungfraumarathon.R

import app.views.ViewLookup as ViewFinder

class ChatAvatarAndTimeView(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs, 0) {

    val views: ChatAvatarAndTimeBinding

    init {
        // With this as root and no attachToRoot argument, the inflated children are added to this
        // view, which is why the lookups below search this.
        LayoutInflater.from(context).inflate(R.layout.view_chat_avatar_and_time, this)
        val avatarImage = ViewFinder.findChildView(R.id.chatMessageAvatarImage, this) as CircleImageView?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.chatMessageAvatarImage))
        val avatarInitials = ViewFinder.findChildView(R.id.chatMessageAvatarInitials, this) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.chatMessageAvatarInitials))
        val time = ViewFinder.findChildView(R.id.chatMessageTime, this) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.chatMessageTime))
        views = ChatAvatarAndTimeBinding(this, avatarImage, avatarInitials, time)
    }

    fun setTimestampLeftMargin(leftMargin: Int) {
        // LayoutParams here means RelativeLayout.LayoutParams, with margins in pixels, so 24 gives
        // a 24-pixel left margin; assigning the changed object back is what requests a new layout
        // so the margin shows.
        val layoutParams = views.chatMessageTime.layoutParams as LayoutParams
        layoutParams.leftMargin = leftMargin
        views.chatMessageTime.layoutParams = layoutParams
    }
}
