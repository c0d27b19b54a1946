/*
 * Inflates the chat users info layout into this RelativeLayout and, during construction, checks
 * that six named children exist. If one is missing, construction fails with a NullPointerException
 * naming that resource. The chat, show and tracker properties are nullable slots that stay null
 * until a caller assigns them. The two callback properties are computed and keep no state of their
 * own.
 */
package com.garnoro.close.ui.chat.settings

import model.ChatData
import chatmodel.ShowController

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import events.tracx.jungfraumarathon.R

import callbacks.ShareChatLinkCallback
import callbacks.UserSelectedCallback

import app.views.ViewLookup as ViewFinder

import analytics.MessageTracker

/**
 * Passes defStyleAttr 0 to the superclass, so no default style attribute is applied beyond what
 * attrs carries.
 */
class ChatUsersInfoView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs, 0) {

    var chat: ChatData? = null
    var show: ShowController? = null
    var tracker: MessageTracker? = null

    init {
        // attachToRoot is false, so inflate returns the layout's own root rather than this view,
        // and the addView call on the next line is what attaches it.
        val view = LayoutInflater.from(context).inflate(R.layout.view_chat_users_info, this, false)
        addView(view)
        // This cast throws ClassCastException if the layout root is not a RelativeLayout, and
        // after it view is smart-cast to RelativeLayout for the lookups below.
        view as RelativeLayout
        // Each lookup throws if the ID finds nothing, and getResourceName puts the full resource
        // name in the message; a view of another type throws ClassCastException instead.
        ViewFinder.findChildView(R.id.infoUsersContent, view) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.infoUsersContent))
        ViewFinder.findChildView(R.id.infoUsersItemLayout, view) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.infoUsersItemLayout))
        ViewFinder.findChildView(R.id.shareLink, view) as RelativeLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.shareLink))
        ViewFinder.findChildView(R.id.shareLinkButton, view) as ImageButton?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.shareLinkButton))
        ViewFinder.findChildView(R.id.shareLinkMore, view) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.shareLinkMore))
        ViewFinder.findChildView(R.id.shareLinkText, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.shareLinkText))
        // Allocated but never stored
        HashMap<Any, Any>()
    }

    // The callbacks are not kept: reads always give null and writes are ignored
    var onUserSelectedCallback: UserSelectedCallback?
        get() = null
        set(value) {}
    var onShareChatLinkCallback: ShareChatLinkCallback?
        get() = null
        set(value) {}
}
