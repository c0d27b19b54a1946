package app.chat.sync

import android.app.Application
import android.net.Uri
import com.google.android.gms.internal.measurement.q1_2
import com.garnoro.close.api.facade.ChatApiFacade
import dao.ChatDao
import dao.ChatMessageDao
import dao.LocalChatStateDao
import model.ActionSource
import model.ChatData
import app.context.ContextUtils

/**
 * Passes the stored deep-link query parameters whose names start with `ctm_` to the
 * chat's show flow storage via [ChatApiFacade.setShowFlowStorageValues].
 */
class ChatService(
    private val application: Application,
    val chatDao: ChatDao,
    private val chatApiFacade: ChatApiFacade,
    private val localChatStateDao: LocalChatStateDao,
    private val chatMessageDao: ChatMessageDao,
    private val purchasedItemCollectionService: PurchasedItemCollectionService,
    private val imageService: ImageService
) {
    /**
     * Applies the stored `ctm_*` deep-link params to [chat]'s show flow storage.
     * Does nothing if no `ctm_` params are stored.
     */
    fun applyDeepLinkParams(chat: ChatData) {
        val query = ContextUtils.getPreferences(application)
            .getString("com.garnoro.close.DEEPLINK_QUERY", null)
        // Leaves params null, and so returns early, unless the stored query passes this check.
        val params = if (q1_2.a(query)) {
            // The stored value is only the query part, so it is parsed behind a dummy URL.
            val uri = Uri.parse("http://some/url?$query")
            val queryParameters = HashMap<String, String>()
            for (key in uri.queryParameterNames) {
                // getQueryParameter gives only the first value of a repeated name; names without a
                // value are skipped.
                uri.getQueryParameter(key)?.let { queryParameters[key] = it }
            }
            // The prefix test ignores case, so `CTM_x` and `Ctm_x` also pass.
            queryParameters.filterKeys { it.startsWith("ctm_", ignoreCase = true) }
        } else {
            null
        }
        if (params.isNullOrEmpty()) return

        // The empty callback means the outcome of this call is not observed here.
        chatApiFacade.setShowFlowStorageValues(
            chat.showId,
            chat.userId,
            params,
            { },
            ActionSource.DEEP_LINK
        )
    }

}
