// Stand-in for the Close chat SDK's local chat store and the chat service behind it (the vendored chat SDK,
// com.thecloseapp.close:close-channel, not served): channels, users and messages held in memory, loaded from
// the data file stand-in-chat/chat.json on the class path (stubs/chat/chat.json).
package com.garnoro.close.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.chat.model.ChatMessage
import app.chat.model.ChatUser
import chatmodel.ShopProduct
import chatmodel.ShopProductInfo
import chatmodel.ShowController
import entities.Survey
import entities.SurveyAnswer
import entities.SurveyField
import enums.SurveyQuestionType
import enums.SurveyState
import model.SurveyOption
import relations.SurveyFull
import relations.SurveyQuestion
import model.ChatData
import model.SenderType
import messages.PurchaseFailure
import messages.PurchaseResult
import org.json.JSONArray
import org.json.JSONObject
import timetable.TimeSlot
import timetable.Timetable
import timetable.TimetableColors
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/** One chat channel: its id as the app names it, the chat, and what its messages link to (by message uuid). */
class StoredChannel(val channelId: String, val chat: ChatData, val data: JSONObject)

object ChatStore {

    private val channels = LinkedHashMap<String, StoredChannel>()
    private val users = LinkedHashMap<String, ChatUser>()
    private val messages = HashMap<Long, MutableLiveData<List<ChatMessage>>>()
    private val linked = HashMap<String, JSONObject>()
    private val cards = HashMap<String, List<ChatMessage>>()

    /** The uuids the app marked as received, in order. */
    val receivedUuids = ArrayList<String>()

    /** The channel opened last; null before any. */
    @Volatile
    var lastChannelId: String? = null

    init {
        load()
    }

    @Synchronized
    private fun load() {
        val text = ChatStore::class.java.classLoader!!.getResourceAsStream("stand-in-chat/chat.json")
            ?.bufferedReader()?.use { it.readText() } ?: return
        val root = JSONObject(text)
        val userList = root.optJSONArray("users") ?: JSONArray()
        for (i in 0 until userList.length()) {
            val u = userList.getJSONObject(i)
            users[u.getString("id")] = ChatUser(u.getString("id"), u.optStringOrNull("name"), u.optStringOrNull("avatarUrl"))
        }
        val channelList = root.optJSONArray("channels") ?: JSONArray()
        for (i in 0 until channelList.length()) {
            val c = channelList.getJSONObject(i)
            val show = c.optJSONObject("show")?.let {
                ShowController(it.getLong("id"), it.optStringOrNull("name"), null,
                    it.optStringOrNull("timeZone")?.let { zone -> TimeZone.getTimeZone(zone) }, it.optStringOrNull("userId"))
            }
            val chat = ChatData(c.getLong("chatId"), show?.id ?: 0L, c.getString("userId"), c.optStringOrNull("name"), show)
            channels[c.getString("channelId")] = StoredChannel(c.getString("channelId"), chat, c)
            val list = ArrayList<ChatMessage>()
            val items = c.optJSONArray("messages") ?: JSONArray()
            for (j in 0 until items.length()) {
                val m = items.getJSONObject(j)
                list.add(readMessage(chat, m))
                linked[m.getString("uuid")] = m
                val cardList = m.optJSONArray("cards") ?: continue
                cards[m.getString("uuid")] = (0 until cardList.length()).map { k ->
                    cardList.getJSONObject(k).also { card -> linked[card.getString("uuid")] = card }.let { readMessage(chat, it) }
                }
            }
            messages[chat.id] = MutableLiveData(list)
        }
    }

    private fun readMessage(chat: ChatData, m: JSONObject): ChatMessage {
        val createdAt = m.optStringOrNull("createdAt")?.let { parseDate(it) } ?: Date()
        return ChatMessage(
            uuid = m.getString("uuid"),
            chatId = chat.id,
            showId = chat.showId,
            user = m.optStringOrNull("user"),
            messageType = m.optStringOrNull("type"),
            origin = SenderType.valueOf(m.optString("origin", "CHAT")),
            text = m.optStringOrNull("text"),
            title = m.optStringOrNull("title"),
            buttonText = m.optStringOrNull("buttonText"),
            url = m.optStringOrNull("url"),
            imageUrl = m.optStringOrNull("imageUrl"),
            createdAt = createdAt,
            imageWidth = m.optInt("imageWidth"),
            imageHeight = m.optInt("imageHeight"),
            textColor = m.optStringOrNull("textColor"),
            backgroundColor = m.optStringOrNull("backgroundColor"),
            id = m.optLong("id"),
        )
    }

    /** The channel [channelId] names, or the last one opened when it is null; null when there is none. */
    @Synchronized
    fun channel(channelId: String?): StoredChannel? = (channelId ?: lastChannelId)?.let { channels[it] }

    /** The chat user [id] names. */
    @Synchronized
    fun user(id: String?): ChatUser? = users[id]

    /** The users of [chat]: the senders of its messages and the chat's own user. */
    @Synchronized
    fun users(chat: ChatData): List<ChatUser> =
        (messages(chat.id).value.orEmpty().mapNotNull { it.user } + chat.userId).distinct().mapNotNull { users[it] }

    /** The messages of the chat [chatId], oldest first; the value changes as messages are added. */
    @Synchronized
    fun messages(chatId: Long): LiveData<List<ChatMessage>> = messages.getOrPut(chatId) { MutableLiveData(emptyList()) }

    /** The message [uuid] names, in any chat. */
    @Synchronized
    fun message(uuid: String?): ChatMessage? =
        (messages.values.asSequence().flatMap { it.value.orEmpty() } + cards.values.asSequence().flatten()).firstOrNull { it.uuid == uuid }

    /** Up to [count] cards of the carousel message [uuid], those after the card [afterId] (from the first when null). */
    @Synchronized
    fun carouselCards(uuid: String, afterId: Long?, count: Int): List<ChatMessage> {
        val all = cards[uuid].orEmpty()
        val start = if (afterId == null) 0 else all.indexOfFirst { it.id == afterId } + 1
        return if (start <= 0 && afterId != null) emptyList() else all.drop(start).take(count)
    }

    /** What the message [uuid] links to in the data file (its survey, product, timetable, cards, tickets). */
    @Synchronized
    fun linked(uuid: String): JSONObject? = linked[uuid]

    /** The timetable of the message [uuid]; null when it has none. */
    fun timetable(uuid: String): Timetable? {
        val t = linked(uuid)?.optJSONObject("timetable") ?: return null
        val slots = t.optJSONArray("timeSlots") ?: JSONArray()
        val colors = t.optJSONObject("colors")?.let {
            TimetableColors(it.optStringOrNull("backgroundColor"), it.optStringOrNull("beginTimeColor"),
                it.optStringOrNull("nameColor"), it.optStringOrNull("separatorColor"), it.optStringOrNull("toggleColor"),
                it.optStringOrNull("headerColor"), it.optStringOrNull("footerColor"))
        }
        return Timetable((0 until slots.length()).map { i ->
            val s = slots.getJSONObject(i)
            TimeSlot(parseDate(s.getString("beginTime")), s.optStringOrNull("name"))
        }, colors)
    }

    /** Stores a message the app's user sent to [chatId] and returns it; a blank [uuid] gets a new one. */
    @Synchronized
    fun addMessage(chatId: Long, text: String, uuid: String, sender: String? = null): ChatMessage {
        val live = messages(chatId) as MutableLiveData<List<ChatMessage>>
        val chat = channels.values.firstOrNull { it.chat.id == chatId }?.chat
        val message = ChatMessage(
            uuid = uuid.ifBlank { UUID.randomUUID().toString() },
            chatId = chatId,
            showId = chat?.showId ?: 0L,
            user = sender ?: chat?.userId,
            messageType = "TEXT",
            origin = SenderType.APP_USER,
            text = text,
            id = (live.value.orEmpty().maxOfOrNull { it.id } ?: 0L) + 1,
        )
        val list = live.value.orEmpty() + message
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) live.value = list else live.postValue(list)
        return message
    }

    private val queues = HashMap<Long, MutableLiveData<List<chatmessages.QueueItem>>>()

    /** The user's messages to [chatId] still being sent. */
    @Synchronized
    fun queue(chatId: Long): LiveData<List<chatmessages.QueueItem>> = queues.getOrPut(chatId) { MutableLiveData(emptyList()) }

    /** Puts [item] in its chat's queue ([add]) or takes it out. */
    @Synchronized
    fun setQueued(item: chatmessages.QueueItem, add: Boolean) {
        val live = queue(item.chatId) as MutableLiveData<List<chatmessages.QueueItem>>
        live.value = if (add) live.value.orEmpty() + item else live.value.orEmpty() - item
    }

    private val surveys = HashMap<String, SurveyFull>()
    private val answers = HashMap<Long, MutableList<SurveyAnswer>>()

    /** The answers the chat service got, by the id of the survey's message. */
    val sentAnswers = HashMap<Long, List<SurveyAnswer>>()

    /** The survey of the message [uuid] (one object per message, its state kept); null when it has none. */
    @Synchronized
    fun survey(uuid: String): SurveyFull? = surveys[uuid] ?: linked(uuid)?.optJSONObject("survey")?.let { s ->
        val questions = s.optJSONArray("questions") ?: JSONArray()
        SurveyFull(
            Survey(s.getLong("id"), SurveyState.valueOf(s.optString("state", "NEW")), s.optString("title"),
                s.optString("description"), s.optBoolean("hasImage"), s.optString("recoverButtonText"),
                s.optString("sendButtonText"), s.optString("changeButtonText"), s.optBoolean("changeable")),
            (0 until questions.length()).map { i ->
                val q = questions.getJSONObject(i)
                val options = q.optJSONArray("options") ?: JSONArray()
                SurveyQuestion(
                    SurveyField(q.getLong("id"), SurveyQuestionType.valueOf(q.getString("type")), q.getString("type"),
                        q.optString("text"), q.optInt("min"), q.optInt("max"),
                        if (q.has("defaultValue")) q.getInt("defaultValue") else null, q.optStringOrNull("hint")),
                    (0 until options.length()).map { j ->
                        val o = options.getJSONObject(j)
                        SurveyOption(o.getLong("id"), o.getString("text"), o.getString("value"))
                    })
            }).also { surveys[uuid] = it }
    }

    /** The shop product the message [uuid] offers; null when it offers none. */
    fun product(uuid: String): ShopProductInfo? = linked(uuid)?.optJSONObject("product")?.let { p ->
        ShopProductInfo(ShopProduct(p.getLong("id"), p.optStringOrNull("name"), p.optStringOrNull("description"),
            if (p.has("price")) p.getInt("price") else null, p.optStringOrNull("currency"), p.optInt("minQuantity", 1),
            p.optInt("maxQuantity", 1), p.optInt("defaultQuantity", 1), p.optStringOrNull("buttonText")))
    }

    /** The shop product [id] of any message; null when no message offers it. */
    @Synchronized
    fun productById(id: Long): ShopProduct? =
        linked.keys.asSequence().mapNotNull { product(it)?.product() }.firstOrNull { it.id == id }

    /** One purchase of a shop product: by whom (the message offering it), how many, and whether it was paid. */
    data class Purchase(val messageUuid: String, val productId: Long, val quantity: Int, val offline: Boolean, val paid: Boolean)

    /** The purchases asked for, in order. */
    val purchases = ArrayList<Purchase>()

    /**
     * Records a purchase of [quantity] of the product [productId]. No payment service is behind the stand-in: the
     * purchase stays unpaid, a payment failing for want of billing, or one to be paid offline pending.
     */
    @Synchronized
    fun purchase(messageUuid: String, productId: Long, quantity: Int, offline: Boolean): PurchaseResult {
        purchases.add(Purchase(messageUuid, productId, quantity, offline, paid = false))
        val failure = if (offline) billing.PaymentFailureType.PENDING_PAYMENT else billing.PaymentFailureType.GOOGLE_BILLING_UNAVAILABLE
        return PurchaseResult(payment.PaymentStatus.FAILURE, PurchaseFailure(failure))
    }

    /** The tickets of the ticket message [uuid]; null when it holds none. */
    fun tickets(uuid: String): app.chat.model.TicketCollection? = linked(uuid)?.optJSONArray("tickets")?.let { list ->
        app.chat.model.TicketCollection((0 until list.length()).map { i ->
            val t = list.getJSONObject(i)
            app.chat.model.Ticket(app.chat.model.TicketInfo(t.optStringOrNull("userId"), t.optStringOrNull("title"), t.optStringOrNull("code")))
        })
    }

    /** The items bought that the purchased-item message [uuid] holds. */
    fun purchasedItems(uuid: String): List<app.chat.model.PurchasedItem> {
        val list = linked(uuid)?.optJSONArray("purchasedItems") ?: return emptyList()
        return (0 until list.length()).map { i ->
            val p = list.getJSONObject(i)
            app.chat.model.PurchasedItem(purchase.PurchasedItemType.valueOf(p.getString("type")), p.optStringOrNull("title"),
                p.optStringOrNull("imageUrl"), p.optStringOrNull("userId"))
        }
    }

    /** The message that offers the shop product [id]; null when none does. */
    @Synchronized
    fun productMessage(id: Long): ChatMessage? = linked.keys.firstOrNull { product(it)?.product()?.id == id }?.let { message(it) }

    /** The answers given so far to the survey of the message [messageId]; null before the first. */
    @Synchronized
    fun answers(messageId: Long): MutableList<SurveyAnswer>? = answers[messageId]

    /** Keeps [answers] as the answers to the survey of the message [messageId]. */
    @Synchronized
    fun setAnswers(messageId: Long, answers: List<SurveyAnswer>) {
        this.answers.getOrPut(messageId) { ArrayList() }.apply {
            clear()
            addAll(answers)
        }
    }

    /** Sends the answers kept for the survey of the message [messageId] to the chat service. */
    @Synchronized
    fun sendAnswers(messageId: Long) {
        sentAnswers[messageId] = answers[messageId].orEmpty().toList()
    }

    /** Records that the app received the messages [uuids]. */
    @Synchronized
    fun markReceived(uuids: List<String>) {
        receivedUuids.addAll(uuids)
    }

    private fun parseDate(text: String): Date =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(text)!!

    private fun JSONObject.optStringOrNull(name: String): String? = if (isNull(name)) null else optString(name)
}
