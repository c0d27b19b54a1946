/*
 * Hosts an ImageViewerFragment and copies the chat message UUID, queue item ID, chat ID and sticky
 * flag from the launching intent into the fragment's arguments, under the fragment's own key
 * names.
 */
package com.garnoro.close.ui.chat.viewer

import base.BaseViewerActivity

import app.ui.viewer.ImageViewerFragment

import android.os.Bundle

import events.tracx.jungfraumarathon.R

class ImageViewerActivity : BaseViewerActivity(0) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_viewer)

        // Runs only on first creation, because after recreation the fragment manager restores the
        // earlier fragment and adding another would stack a second one.
        if (savedInstanceState == null) {
            val chatMessageUuid = intent.getStringExtra("com.garnoro.close.CHAT_MESSAGE_UUID")
            // Absent numeric extras become 0, and an absent UUID is passed on as null.
            val queueItemId = intent.getLongExtra("com.garnoro.close.QUEUE_ITEM_ID", 0)
            val chatId = intent.getLongExtra("com.garnoro.close.CHAT_ID", 0)
            val stickyMode = intent.getBooleanExtra("com.garnoro.close.CHAT_MESSAGE_STICKY", false)

            val fragment = ImageViewerFragment()
            fragment.arguments = Bundle().apply {
                putLong("ARGS_KEY_CHAT_ID", chatId)
                putString("ARGS_KEY_CHAT_MESSAGE_UUID", chatMessageUuid)
                putLong("ARGS_KEY_QUEUE_ITEM_ID", queueItemId)
                putBoolean("ARGS_KEY_STICKY", stickyMode)
            }

            // When the base class's canShowContent is false, the fragment is built but never
            // attached.
            if (canShowContent) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment, null)
                    .commit()
            }
        }
    }
}
