// Stand-in for Bugsnag's OkHttp plugin (com.bugsnag:bugsnag-plugin-android-okhttp, not served): a Bugsnag
// Plugin and OkHttp EventListener factory that leaves a REQUEST breadcrumb for every finished or failed call.
package com.bugsnag.android.okhttp

import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Client
import com.bugsnag.android.Plugin
import java.io.IOException
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Response

class BugsnagOkHttpPlugin : Plugin, EventListener.Factory {

    /** The Bugsnag client while the plugin is loaded; calls made before or after leave nothing. */
    @Volatile
    private var client: Client? = null

    override fun load(client: Client) {
        this.client = client
    }

    override fun unload() {
        client = null
    }

    override fun create(call: Call): EventListener = CallListener()

    /** One listener per call, so its start time and status belong to that call only. */
    private inner class CallListener : EventListener() {
        private var startNanos = System.nanoTime()
        private var status: Int? = null

        override fun callStart(call: Call) {
            startNanos = System.nanoTime()
        }

        override fun responseHeadersEnd(call: Call, response: Response) {
            status = response.code
        }

        override fun callEnd(call: Call) {
            leaveBreadcrumb(call, "OkHttp call succeeded")
        }

        override fun callFailed(call: Call, ioe: IOException) {
            leaveBreadcrumb(call, "OkHttp call failed")
        }

        private fun leaveBreadcrumb(call: Call, message: String) {
            val client = client ?: return
            val request = call.request()
            val metadata = mutableMapOf<String, Any>(
                "method" to request.method,
                // The query is left out, so parameters such as tokens stay out of crash reports.
                "url" to request.url.newBuilder().query(null).build().toString(),
                "duration" to (System.nanoTime() - startNanos) / 1_000_000L,
            )
            status?.let { metadata["status"] = it }
            client.leaveBreadcrumb(message, metadata, BreadcrumbType.REQUEST)
        }
    }
}
