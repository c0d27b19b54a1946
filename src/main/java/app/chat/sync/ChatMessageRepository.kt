/*
 * Sends outgoing chat messages through the API facade, confirms incoming ones back to it, and
 * prepares message content by evaluating an attached JSON condition and filling in text templates.
 * An incoming message goes through fetchRelatedData, which picks a content fetch by content type.
 * When that fetch succeeds, markChatMessageAsReceived posts a one-uuid payload and, for inserts
 * only, records a receive event on a background coroutine. Of the volatile fields, this code
 * writes only lastAddedAt, stamped after each send.
 */
package app.chat.sync

import android.app.Application

import com.garnoro.close.api.facade.ChatMessageApiFacade
import com.garnoro.close.model.condition.Condition
import com.garnoro.close.model.transfer.AllMarkChatMessageUuids
import com.garnoro.close.model.transfer.ChatMessageUuid
import com.garnoro.close.utils.LogForCrashlyticsException

import java.util.ArrayList
import java.util.Date

import analytics.MessageTracker
import analytics.addChatProperties
import analytics.addShowProperties
import analytics.addTimeProperties
import changes.EntityChange
import dao.ChatMessageDao
import app.chat.model.ChatMessage
import enums.SyncState
import enums.TrackingEvent
import events.EventProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import listeners.ChatMessageListener
import model.ContentType
import model.SenderType

class ChatMessageRepository(application: Application,
                            val chatMessageDao: ChatMessageDao,
                            val chatMessageApiFacade: ChatMessageApiFacade,
                            val chatService: ChatService,
                            val imageService: ImageService,
                            val purchasedItemCollectionService: PurchasedItemCollectionService,
                            val shopProductService: ShopProductService,
                            val showService: ShowService,
                            val surveyService: SurveyService,
                            val timetableService: TimetableService,
                            val appUserService: AppUserService,
                            val smartAccessService: SmartAccessService,
                            val socketService: SocketService,
                            val templateService: TemplateService,
                            val conditionService: ConditionService,
                            val tracker: MessageTracker) {

    var listener: ChatMessageListener? = null

    /**
     * Volatile, so a value written by one thread is seen by reads on other threads without
     * locking.
     */
    @Volatile
    var enabled: Boolean = true

    @Volatile
    var state: SyncState = SyncState.NONE

    @Volatile
    var lastUpdateTime: Long = 0

    @Volatile
    var paused: Boolean = false

    @Volatile
    var lastAddedAt: Long = 0

    // Send a chat message with a photo to the server.
    fun addChatMessageWithPhoto(chatId: Long, simpleAppUserId: String, messageText: String,
                                uuid: String, createdAt: Date, success: (String?, Date) -> Unit, failure: (Any?) -> Unit) {
        // The facade only reports the server's uuid; this wrapper adds the caller's own createdAt,
        // so success receives the same Date that was passed in.
        chatMessageApiFacade.addChatMessageWithPhoto(chatId, simpleAppUserId, messageText, uuid,
                { serverUuid: String? -> success.invoke(serverUuid, createdAt) }, failure)
        // Stamped with the current wall-clock milliseconds once the facade call returns, not from
        // inside the success or failure callback.
        lastAddedAt = System.currentTimeMillis()
    }

    // Send a chat message to the server.
    fun addChatMessage(chatId: Long, messageText: String, uuid: String,
                       createdAt: Date, success: (String?, Date) -> Unit, failure: (Any?) -> Unit) {
        chatMessageApiFacade.addChatMessage(chatId, messageText, uuid,
                { serverUuid: String? -> success.invoke(serverUuid, createdAt) }, failure)
        lastAddedAt = System.currentTimeMillis()
    }

    /**
     * Puts the single uuid into exactly one of the inserted, updated or deleted lists, chosen by
     * type; the other two lists are not set here.
     */
    fun markChatMessageAsReceived(chatMessage: ChatMessage, type: EntityChange.Type, callback: () -> Unit) {
        val uuids = arrayListOf(ChatMessageUuid(chatMessage.uuid))
        val chatMessageUuids = AllMarkChatMessageUuids()
        when (type) {
            EntityChange.Type.INSERTED -> chatMessageUuids.insertedChatMessageUuids = uuids
            EntityChange.Type.UPDATED -> chatMessageUuids.updatedChatMessageUuids = uuids
            EntityChange.Type.DELETED -> chatMessageUuids.deletedChatMessageUuids = uuids
        }

        // The caller's callback runs on success and on failure alike, so the caller goes on
        // whether or not the server accepted the mark.
        chatMessageApiFacade.markChatMessagesAsReceived(chatMessageUuids, { callback() }, callback)

        if (type == EntityChange.Type.INSERTED) {
            // Runs on the IO dispatcher in GlobalScope, so the DAO lookups in trackMessageReceived
            // stay off the caller's thread and are not tied to any lifecycle.
            GlobalScope.launch(Dispatchers.IO) { trackMessageReceived(chatMessage) }
        }
    }

    fun sendDeliveryReceipts(chatMessageUuids: ArrayList<String>, successCallBack: () -> Unit,
                             failureCallback: (Any?) -> Unit) {
        // The chat API is told that each of these messages arrived, as a received (inserted) one.
        val received = AllMarkChatMessageUuids().apply { insertedChatMessageUuids = chatMessageUuids.map(::ChatMessageUuid) }
        // Any error value from the facade is dropped; failureCallback is always given null.
        chatMessageApiFacade.markChatMessagesAsReceived(received, successCallBack) { failureCallback(null) }
    }

    /**
     * For the four listed content types, the message is marked as received only after its linked
     * content fetch succeeds. If the fetch fails, callback is still called but nothing is marked.
     */
    fun fetchRelatedData(chatMessage: ChatMessage, type: EntityChange.Type, callback: () -> Unit, constraintGroupMessageUuids: ArrayList<ChatMessageUuid>) {
        // The message's own uuid is used as the id of the linked content to fetch.
        val contentId = chatMessage.uuid
        // Messages with linked content are marked as received once that content has been fetched.
        when (chatMessage.contentType()) {
            ContentType.FEATURE_CONTENT_TYPE -> shopProductService.fetchShopProduct(contentId,
                {
                    markChatMessageAsReceived(chatMessage, type, callback)
                }, callback)
            ContentType.SHOW_CONTENT_TYPE -> timetableService.fetchTimetable(contentId,
                {
                    markChatMessageAsReceived(chatMessage, type, callback)
                }, callback)
            ContentType.PURCHASED_CONTENT_TYPE -> purchasedItemCollectionService.fetchPurchasedItemCollection(contentId,
                {
                    markChatMessageAsReceived(chatMessage, type, callback)
                }, callback)
            ContentType.SURVEY_CONTENT_TYPE -> surveyService.fetchSurvey(contentId,
                {
                    markChatMessageAsReceived(chatMessage, type, callback)
                }, callback)
            else -> {
                // Any other content type is only queued in the caller's list; this branch neither
                // marks the message nor calls callback.
                constraintGroupMessageUuids.add(ChatMessageUuid(contentId))
            }
        }
    }

    /**
     * Returns true when there is no condition, so a null or empty conditionJson lets the message
     * through. Unparseable JSON is logged and gives false, as does a null parse result.
     */
    fun evaluateCondition(chatMessage: ChatMessage): Boolean {
        val json = chatMessage.conditionJson
        if (json != null && json.isNotEmpty()) {
            val condition = try {
                ConditionService.jsonAdapter().fromJson(json) as Condition?
            } catch (ex: Exception) {
                LogForCrashlyticsException("Error reading json for Condition", ex)
                null
            }
            if (condition != null) {
                // isTrue is read only after evaluate has been given the condition and the
                // message's chat id.
                conditionService.evaluate(condition, chatMessage.chatId)
                return condition.isTrue()
            }
            return false
        }
        return true
    }

    /**
     * Only messages whose origin is SHOW or CHAT are changed. Each non-null field among text,
     * title, subtitle and buttonText is replaced in place by its filled-in template for the
     * message's chat, and null fields stay null.
     */
    fun applyTemplates(chatMessage: ChatMessage) {
        if (chatMessage.origin == SenderType.SHOW || chatMessage.origin == SenderType.CHAT) {
            chatMessage.text?.let { chatMessage.text = templateService.applyTemplate(it, chatMessage.chatId) }
            chatMessage.title?.let { chatMessage.title = templateService.applyTemplate(it, chatMessage.chatId) }
            chatMessage.subtitle?.let { chatMessage.subtitle = templateService.applyTemplate(it, chatMessage.chatId) }
            chatMessage.buttonText?.let { chatMessage.buttonText = templateService.applyTemplate(it, chatMessage.chatId) }
        }
    }

    fun trackMessageReceived(chatMessage: ChatMessage) {
        // Both the chat and its show must be found; if either lookup returns null, no event is
        // tracked.
        chatService.chatDao.findById(chatMessage.chatId)?.let { chatEntity ->
            showService.showDao.findById(chatEntity.showId)?.let { showEntity ->
                tracker.track(TrackingEvent.MESSAGE_RECEIVE, EventProperties(3).apply {
                    addShowProperties(this, showEntity)
                    addChatProperties(this, chatEntity)
                    putString("type", "message_type", chatMessage.messageType.toString())
                    putString("origin", "message_origin", chatMessage.origin.toString())
                    addTimeProperties(this, "message", chatMessage.createdAt, showEntity.startsAt)
                    // Integer division truncates: a message created 2,500 ms ago reports 2
                    // seconds.
                    putLong((Date().time - chatMessage.createdAt.time) / 1000, "secondsElapsed", "seconds_elapsed")
                })
            }
        }
    }
}
