/*
 * Bundles the user, chat, chat storage and show services, an optional event service and the
 * smart-access facade, plus three sync fields that start at zero or false.
 */
package app.chat.sync

import com.garnoro.close.sa.api.facade.SmartAccessApiFacade

/**
 * Holds the chat-related services together with the sync state flags.
 */
internal class AppServices(
    val appUserService: AppUserService,
    val chatService: ChatService,
    val chatStorageService: ChatStorageService,
    val showService: ShowService,
    val eventService: ChatEventService?,
    val smartAccessApiFacade: SmartAccessApiFacade
) {
    /**
     * Volatile, so a value written on one thread is visible to reads on other threads.
     */
    @Volatile
    var lastSyncMillis: Long = 0L

    @Volatile
    var lastRefreshMillis: Long = 0L

    @Volatile
    var initialized: Boolean = false
}
