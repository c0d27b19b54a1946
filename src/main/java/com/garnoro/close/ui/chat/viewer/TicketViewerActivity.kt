/*
 * Shows a TicketViewerFragment at full brightness with the status bar hidden, passing the intent's
 * UUID, chat ID and selected item on under the same key names. It extends BaseActivity rather than
 * BaseViewerActivity, so the fragment is committed with no canShowContent check.
 */
package com.garnoro.close.ui.chat.viewer

import base.BaseActivity

import app.ui.viewer.TicketViewerFragment

import android.os.Bundle
import android.view.View
import android.view.WindowManager

import events.tracx.jungfraumarathon.R

class TicketViewerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_viewer)
        window.attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL

        if (savedInstanceState == null) {
            // An absent UUID becomes an empty string and an absent selection becomes
            // DEFAULT_INDEX, so the fragment always gets non-null values.
            val chatMessageUuid = intent.getStringExtra("ARGS_CHAT_MESSAGE_UUID") ?: ""
            val chatId = intent.getLongExtra("ARGS_CHAT_ID", 0)
            val selectedItem = intent.getIntExtra("ARGS_SELECTED_ITEM", DEFAULT_INDEX)

            val fragment = TicketViewerFragment()
            fragment.arguments = Bundle().apply {
                putString("ARGS_CHAT_MESSAGE_UUID", chatMessageUuid)
                putLong("ARGS_CHAT_ID", chatId)
                putInt("ARGS_SELECTED_ITEM", selectedItem)
            }

            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment, null)
                .commit()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus gain, so the flag is applied again each time the window gets focus
        // back; the assignment replaces any other system UI flags with this one alone.
        if (hasFocus) {
            // Hide the status bar while the window has focus
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
