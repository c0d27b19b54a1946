package app.chat.sync

import com.garnoro.close.model.condition.Condition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import dao.ShowDao

/*
 * The chat SDK's services that the chat's repositories call. Each fetches its kind of content from
 * the chat service and stores it; a fetch ends in its success or its failure callback.
 */

/** The images of chat things (e.g. of chat messages) from the chat service. */
interface ImageService

/** Fetches a shop product a chat message offers. */
interface ShopProductService {
    fun fetchShopProduct(uuid: String, success: () -> Unit, failure: () -> Unit)
}

/** Fetches a show's timetable a chat message links to. */
interface TimetableService {
    fun fetchTimetable(uuid: String, success: () -> Unit, failure: () -> Unit)
}

/** Fetches a collection of purchased items (tickets, products) a chat message links to. */
interface PurchasedItemCollectionService {
    fun fetchPurchasedItemCollection(uuid: String, success: () -> Unit, failure: () -> Unit)
}

/** Fetches a survey a chat message asks. */
interface SurveyService {
    fun fetchSurvey(uuid: String, success: () -> Unit, failure: () -> Unit)
}

/** The shows (the organisers' flows) of the chats. */
interface ShowService {
    val showDao: ShowDao
}

/** Fills the placeholders of a message's texts with the values the chat holds. */
interface TemplateService {
    fun applyTemplate(text: String, chatId: Long): String
}

/** Decides the conditions chat messages carry, for one chat. */
interface ConditionService {
    /** Works out [condition] for the chat [chatId]; the condition holds the outcome afterwards. */
    fun evaluate(condition: Condition, chatId: Long)

    companion object {
        /** The Moshi the chat reads conditions with; the SDK registers its kinds of condition on it. */
        @JvmStatic
        var moshi: Moshi = Moshi.Builder().build()

        /** Reads a condition from the JSON a chat message carries. */
        @JvmStatic
        fun jsonAdapter(): JsonAdapter<Condition> = moshi.adapter(Condition::class.java)
    }
}

/** The app's user in the chat service. */
interface AppUserService

/** The chat's stored state. */
interface ChatStorageService

/** The chat's events (e.g. the ones a show lists). */
interface ChatEventService

/** Smart access (tickets scanned at the gate) of the chat's user. */
interface SmartAccessService

/** The live connection to the chat service that brings new messages. */
interface SocketService
