/*
 * Hosts a VideoViewerFragment, passing it the video URL and chat ID from the launching intent, and
 * attaches it only on first creation when the base class's canShowContent allows.
 */
package com.garnoro.close.ui.chat.viewer

import base.BaseViewerActivity

import app.ui.viewer.VideoViewerFragment

import android.os.Bundle

import events.tracx.jungfraumarathon.R

class VideoViewerActivity : BaseViewerActivity(0) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_viewer)

        if (savedInstanceState == null) {
            val videoUrl = intent.getStringExtra("com.garnoro.close.VIDEO_URL")
            // An absent chat ID becomes -1 here, not 0 as in the image and purchases viewers, and
            // an absent URL is passed on as null.
            val chatId = intent.getLongExtra("com.garnoro.close.CHAT_ID", -1L)

            val fragment = VideoViewerFragment()
            fragment.arguments = Bundle().apply {
                putString("ARGS_KEY_URL", videoUrl)
                putLong("ARGS_KEY_CHAT_ID", chatId)
            }

            if (canShowContent) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment, null)
                    .commit()
            }
        }
    }
}
