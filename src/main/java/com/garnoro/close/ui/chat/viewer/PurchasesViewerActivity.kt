/*
 * Shows purchased items in a PurchasesViewerFragment at full screen brightness. It forwards the
 * chat ID, message UUID and start position from the intent as fragment arguments and sets its own
 * exit animations when back is pressed.
 */
package com.garnoro.close.ui.chat.viewer

import base.BaseViewerActivity

import app.ui.viewer.PurchasesViewerFragment

import android.os.Bundle
import android.view.WindowManager

import events.tracx.jungfraumarathon.R

class PurchasesViewerActivity : BaseViewerActivity(1) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchases_viewer)
        // Changes the brightness on the window's own parameters object; the full override asks for
        // maximum brightness while this window is shown.
        window.attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL

        if (savedInstanceState == null) {
            val chatMessageUuid = intent.getStringExtra("com.garnoro.close.CHAT_MESSAGE_UUID")
            val chatId = intent.getLongExtra("com.garnoro.close.CHAT_ID", 0)
            // A missing position starts at 0, and a missing chat ID is also 0.
            val startPosition = intent.getIntExtra("com.garnoro.close.PURCHASED_ITEM_TICKET_POSITION", 0)

            val fragment = PurchasesViewerFragment()
            fragment.arguments = Bundle().apply {
                putLong("ARGS_KEY_CHAT_ID", chatId)
                putString("ARGS_KEY_MESSAGE_UUID", chatMessageUuid)
                putInt("ARGS_KEY_START_POSITION", startPosition)
            }

            if (canShowContent) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment, null)
                    .commit()
            }
        }
    }

    override fun onBackPressed() {
        // The animations are registered before super finishes the activity; the first is for the
        // screen coming back into view and the second for this one leaving.
        overridePendingTransition(R.anim.close_no_change, R.anim.close_slide_down)
        super.onBackPressed()
    }
}
