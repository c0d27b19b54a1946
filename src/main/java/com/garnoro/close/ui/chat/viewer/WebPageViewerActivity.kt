/*
 * Hosts a WebPageViewerFragment for a URL taken from the intent and attaches it on first creation
 * when canShowContent allows. Pressing back plays its own closing animations.
 */
package com.garnoro.close.ui.chat.viewer

import base.BaseViewerActivity

import app.ui.viewer.WebPageViewerFragment

import android.os.Bundle

import events.tracx.jungfraumarathon.R

class WebPageViewerActivity : BaseViewerActivity(1) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page_viewer)

        if (savedInstanceState == null) {
            // A missing URL becomes an empty string, so the fragment argument is never null.
            val url = intent.getStringExtra("com.garnoro.close.WEB_PAGE_URL") ?: ""

            val fragment = WebPageViewerFragment()
            fragment.arguments = Bundle().apply {
                putString("ARGS_KEY_URL", url)
            }

            if (canShowContent) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment, null)
                    .commit()
            }
        }
    }

    override fun onBackPressed() {
        // Same order as the purchases viewer: the animations are set before super finishes the
        // activity.
        overridePendingTransition(R.anim.close_no_change, R.anim.close_slide_down)
        super.onBackPressed()
    }
}
