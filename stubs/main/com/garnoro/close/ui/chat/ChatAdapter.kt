// Stand-in for the Close chat SDK's ChatAdapter (the vendored chat SDK, com.thecloseapp.close:close-channel, not served):
// turns the chat's messages and the user's queued ones into rows and creates the app's row holder for each kind.
package com.garnoro.close.ui.chat

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.chat.adapter.BaseChatMessageViewHolder
import app.chat.adapter.ChatCarouselViewHolder
import app.chat.adapter.ChatMessageHolder
import app.chat.adapter.HeaderViewHolder
import app.chat.adapter.TicketCollectionViewHolder
import app.config.RemoteConfig
import app.chat.adapter.ShopProductViewHolder
import app.chat.adapter.SurveyViewHolder
import app.chat.adapter.WebPageViewHolder
import app.chat.model.AdapterType
import app.chat.model.ChatMessage
import app.chat.model.CarouselMessageContent
import app.chat.model.ChatMessageContent
import app.chat.model.ChatSender
import app.chat.model.MessageContent
import app.chat.model.QueuedChatMessageContent
import app.chat.model.ShowHeaderMessageContent
import analytics.MessageTracker
import android.util.Log
import carousel.CarouselListener
import chattracking.ChatTracker
import scrolling.ScrollPositionCache
import chatmessages.QueueItem
import chatmodel.ChatImage
import chatstyle.MessageStyle
import entities.SurveyAnswer
import entities.SurveyField
import enums.SurveyQuestionType
import enums.SurveyState
import relations.SurveyFull
import com.garnoro.close.data.ChatStore
import events.tracx.jungfraumarathon.R
import messagetypes.MessageType
import model.SenderType
import timetable.TimetableController

/** The adapter of one chat's messages, shown in [activity] while it has one. */
open class ChatAdapter(private val chatId: Long, val activity: Activity?) : BaseChatAdapter(), ChatHost, ChatScreen, CarouselListener {

    /** The screen the chat is shown in; links and media open from it. */
    var chatFragment: ChatFragment? = null

    /** The rows, oldest first: the chat's messages, then the user's messages still being sent. */
    val rows = ArrayList<MessageContent>()

    private val queued = ArrayList<QueueItem>()
    private var messages: List<ChatMessage> = emptyList()
    private var timetableController: TimetableController? = null

    /** The cards loaded so far of each carousel message, by its uuid. */
    private val carouselCards = HashMap<String, MutableList<ChatMessage>>()
    private val scrollPositions = ScrollPositionCache()

    private val chat get() = ChatStore.channel(null)?.chat?.takeIf { it.id == chatId }

    /** The chat's analytics; with no analytics service here, events go to the log. */
    private val chatTracker = ChatTracker({ chat?.show to chat }, MessageTracker { event, properties ->
        Log.i("ChatTracker", "${event.eventName} ${properties.properties}")
    })

    fun getChatId(): Long = chatId

    override val lifecycle: Lifecycle get() = chatFragment!!.viewLifecycleOwner.lifecycle

    /** Shows [messages] (the chat's, oldest first). */
    fun setMessages(messages: List<ChatMessage>) {
        this.messages = messages
        rebuild()
    }

    /** Shows the user's [item] as being sent. */
    fun addQueued(item: QueueItem) {
        queued.add(item)
        rebuild()
    }

    /** The service has [item]: it shows as a message of the chat from now on. */
    fun removeQueued(item: QueueItem) {
        queued.remove(item)
        rebuild()
    }

    /** [item]'s state changed (e.g. sending failed). */
    fun queuedChanged(item: QueueItem) = rebuild()

    private fun rebuild() {
        rows.clear()
        chat?.show?.let { rows.add(ShowHeaderMessageContent(it, ChatStore.user(it.userId))) }
        messages.forEachIndexed { i, message ->
            val previous = messages.getOrNull(i - 1)
            val next = messages.getOrNull(i + 1)
            val user = ChatStore.user(message.user)
            val sender = if (message.senderType == SenderType.APP_USER) null else ChatSender(user?.name, user)
            val row = content(message, sender,
                showSenderName = previous == null || previous.user != message.user || previous.senderType != message.senderType,
                showAvatar = next == null || next.user != message.user || next.senderType != message.senderType,
            )
            rows.add(if (message.messageType() != MessageType.CAROUSEL) row else CarouselMessageContent(row,
                carouselCards.getOrPut(message.uuid) { ChatStore.carouselCards(message.uuid, null, PAGE_SIZE).toMutableList() }
                    .map { content(it, sender, false, false) }))
        }
        queued.forEach { rows.add(QueuedChatMessageContent(it)) }
        notifyDataSetChanged()
    }

    private fun content(message: ChatMessage, sender: ChatSender?, showSenderName: Boolean, showAvatar: Boolean) =
        ChatMessageContent(message, sender, showSenderName, showAvatar, showTime = true).apply {
            image = message.imageUrl?.let { ChatImage(it, message.updatedAt, message.imageWidth, message.imageHeight) }
            timetable = ChatStore.timetable(message.uuid)
            survey = ChatStore.survey(message.uuid)
            product = ChatStore.product(message.uuid)
            answers = ChatStore.answers(message.id)
            ticketCollection = ChatStore.tickets(message.uuid)
            members = chat?.let { chat -> ChatStore.users(chat).filter { it.id != chat.userId } }
        }

    /** Adds the next page of cards of the carousel that holds the card [messageId]. */
    override fun loadMore(messageId: Long) {
        val (uuid, cards) = carouselCards.entries.firstOrNull { (_, cards) -> cards.any { it.id == messageId } } ?: return
        val more = ChatStore.carouselCards(uuid, messageId, PAGE_SIZE)
        if (more.isEmpty()) return
        cards.addAll(more)
        rebuild()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? BaseChatMessageViewHolder)?.onUnbind()
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int {
        val row = rows[position]
        if (row is ShowHeaderMessageContent) return VIEW_TYPE_SHOW_HEADER
        if (row !is ChatMessageContent) return SenderType.APP_USER.ordinal
        return when (row.message.messageType()) {
            MessageType.LINK -> VIEW_TYPE_LINK
            MessageType.LINKEDIN -> VIEW_TYPE_LINKEDIN
            MessageType.TIMETABLE -> VIEW_TYPE_TIMETABLE
            MessageType.SURVEY -> VIEW_TYPE_SURVEY
            MessageType.WEB_PAGE -> VIEW_TYPE_WEB_PAGE
            MessageType.SHOP_PRODUCT -> VIEW_TYPE_SHOP_PRODUCT
            MessageType.CAROUSEL -> VIEW_TYPE_CAROUSEL
            MessageType.HEADER -> VIEW_TYPE_HEADING
            MessageType.TICKET_COLLECTION -> VIEW_TYPE_TICKETS
            MessageType.PURCHASED_ITEM_COLLECTION -> VIEW_TYPE_PURCHASED_ITEMS
            else -> row.message.senderType.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_LINK -> ChatMessageHolder(inflater, parent, this, AdapterType.CHAT, 1)
            VIEW_TYPE_LINKEDIN -> ChatMessageHolder(inflater, parent, this, AdapterType.CHAT, 2)
            VIEW_TYPE_TIMETABLE -> ChatMessageHolder(inflater, parent, timetableController(parent), AdapterType.CHAT)
            VIEW_TYPE_SURVEY -> SurveyViewHolder(inflater, parent, this, AdapterType.CHAT, chatFragment!!.childFragmentManager)
            VIEW_TYPE_SHOP_PRODUCT ->
                ShopProductViewHolder(inflater, parent, AdapterType.CHAT, false, chatFragment!!.childFragmentManager)
            VIEW_TYPE_WEB_PAGE ->
                WebPageViewHolder(inflater, parent, chatFragment!!, false, AdapterType.CHAT, chatFragment!!.childFragmentManager)
            VIEW_TYPE_CAROUSEL -> ChatCarouselViewHolder(inflater, parent, this, chatTracker, AdapterType.CHAT, scrollPositions)
            VIEW_TYPE_HEADING -> HeaderViewHolder(inflater, parent)
            VIEW_TYPE_TICKETS -> TicketCollectionViewHolder(inflater, parent, this, RemoteConfig(), AdapterType.CHAT)
            VIEW_TYPE_PURCHASED_ITEMS -> TicketCollectionViewHolder(inflater, parent, this, AdapterType.CHAT)
            VIEW_TYPE_SHOW_HEADER -> HeaderViewHolder(inflater, parent, this)
            else -> ChatMessageHolder(inflater, parent, SenderType.entries[viewType], style(parent), this)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ChatMessageHolder) {
            (holder as BaseChatMessageViewHolder).bind(position, rows[position], position == 0, position == rows.size - 1)
            return
        }
        // A message row's first argument counts it within its run of one sender's messages (1 = the first).
        var run = 1
        while (position - run >= 0 && sameSender(rows[position - run], rows[position])) run++
        (holder as BaseChatMessageViewHolder).bind(run, rows[position], position == 0, position == rows.size - 1)
    }

    private fun sameSender(a: MessageContent, b: MessageContent): Boolean {
        val first = (a as? ChatMessageContent)?.message
        val second = (b as? ChatMessageContent)?.message
        if (first == null || second == null) return a is QueuedChatMessageContent && b is QueuedChatMessageContent
        return first.senderType == second.senderType && first.user == second.user
    }

    private fun style(parent: ViewGroup) = MessageStyle(
        AdapterType.CHAT,
        parent.context.getColor(R.color.colorPrimary),
        0xFFFFFFFF.toInt(),
    )

    private fun timetableController(parent: ViewGroup): TimetableController =
        timetableController ?: TimetableController(
            parent.context,
            ChatStore.channel(null)?.chat?.takeIf { it.id == chatId } ?: model.ChatData(chatId, 0L, ""),
        ) { uuid ->
            val index = rows.indexOfFirst { it is ChatMessageContent && it.message.uuid == uuid }
            if (index >= 0) notifyItemChanged(index)
        }.also { timetableController = it }

    /** The value answered to the slider [field] in [answers]; null when it has none. */
    fun getValueIntFromAnswers(answers: List<SurveyAnswer>?, field: SurveyField, messageId: Long): Int? =
        answers?.lastOrNull { it.questionId == field.id }?.value?.toIntOrNull()

    /** The text answered to [field] in [answers]; null when it has none. */
    fun getValueStringFromAnswers(answers: List<SurveyAnswer>?, field: SurveyField, messageId: Long): String? =
        answers?.lastOrNull { it.questionId == field.id }?.value

    /** The options picked for [field] of the survey of the message [messageId]; null before any answer to the survey. */
    fun getAnswerList(field: SurveyField, messageId: Long): List<SurveyAnswer>? =
        ChatStore.answers(messageId)?.filter { it.questionId == field.id && it.optionId != null }

    /** The option of [field] with [value] was tapped: picked (in place of the other for a one-option question) or, when picked, dropped. */
    fun surveyButtonOptionChanged(chatMessage: ChatMessage, survey: SurveyFull, field: SurveyField, value: String, position: Int) {
        val option = survey.questions.firstOrNull { it.question.id == field.id }?.options?.firstOrNull { it.value == value } ?: return
        val answers = ChatStore.answers(chatMessage.id).orEmpty().toMutableList()
        val picked = answers.filter { it.questionId == field.id }
        when {
            picked.any { it.optionId == option.id } -> answers.removeAll { it.optionId == option.id }
            field.max <= 1 -> {
                answers.removeAll { it.questionId == field.id }
                answers.add(SurveyAnswer(field.id, option.id, value))
            }
            picked.size < field.max -> answers.add(SurveyAnswer(field.id, option.id, value))
        }
        ChatStore.setAnswers(chatMessage.id, answers)
        surveyChanged(chatMessage, survey)
    }

    /** The slider [field] was let go at [value]. */
    fun surveySliderChanged(chatMessage: ChatMessage, survey: SurveyFull, field: SurveyField, value: Int, position: Int) {
        answer(chatMessage, field, value.toString())
        surveyChanged(chatMessage, survey)
    }

    /** The text field [field] was left holding [text]. */
    fun surveyTextUnfocusedTracker(chatMessage: ChatMessage, survey: SurveyFull, field: SurveyField, text: String) {
        answer(chatMessage, field, text)
    }

    /** [text] was typed into the text field [field]; the row is not drawn again, so the field keeps its focus. */
    fun surveyTextChanged(chatMessage: ChatMessage, survey: SurveyFull, field: SurveyField, text: String) {
        answer(chatMessage, field, text)
    }

    /** Sends the answers to [survey] of [chatMessage]: the chat service gets them and the survey is sent. */
    fun sendSurvey(chatMessage: ChatMessage, survey: SurveyFull) {
        ChatStore.sendAnswers(chatMessage.id)
        survey.survey.state = SurveyState.SEND
        surveyChanged(chatMessage, survey)
    }

    /** Opens the sent [survey] to change its answers. */
    fun changeSurvey(survey: SurveyFull) {
        survey.survey.state = SurveyState.CHANGED
        rowOf(survey)?.let { notifyItemChanged(it) }
    }

    /** Puts back the answers sent for [survey], as sent. */
    fun recoverSurvey(survey: SurveyFull) {
        val index = rowOf(survey) ?: return
        val message = (rows[index] as ChatMessageContent).message
        ChatStore.setAnswers(message.id, ChatStore.sentAnswers[message.id].orEmpty())
        survey.survey.state = SurveyState.SEND
        notifyItemChanged(index)
    }

    private fun answer(chatMessage: ChatMessage, field: SurveyField, value: String) {
        val answers = ChatStore.answers(chatMessage.id).orEmpty().filter { it.questionId != field.id } + SurveyAnswer(field.id, null, value)
        ChatStore.setAnswers(chatMessage.id, answers)
    }

    /** Draws the survey row again; a survey with no option questions is ready to send once anything is answered. */
    private fun surveyChanged(chatMessage: ChatMessage, survey: SurveyFull) {
        if (survey.questions.none { it.question.type == SurveyQuestionType.OPTIONS }) {
            if (survey.survey.state == SurveyState.NEW) survey.survey.state = SurveyState.FILLED
            if (survey.survey.state == SurveyState.CHANGED_NOT_FILLED) survey.survey.state = SurveyState.CHANGED
        }
        val index = rows.indexOfFirst { it is ChatMessageContent && it.message.uuid == chatMessage.uuid }
        if (index >= 0) {
            (rows[index] as ChatMessageContent).answers = ChatStore.answers(chatMessage.id)
            notifyItemChanged(index)
        }
    }

    private fun rowOf(survey: SurveyFull): Int? =
        rows.indexOfFirst { it is ChatMessageContent && it.survey === survey }.takeIf { it >= 0 }

    override fun openUrl(chatMessage: ChatMessage) {
        chatFragment?.openUrl(chatMessage)
    }

    override fun goToImageViewer(chatMessage: ChatMessage) {
        chatFragment?.goToImageViewer(chatMessage)
    }

    override fun goToImageViewer(queueItem: QueueItem) {
        chatFragment?.goToImageViewer(queueItem)
    }

    override fun goToVideoViewer(chatMessage: ChatMessage) {
        chatFragment?.goToVideoViewer(chatMessage)
    }

    companion object {
        const val VIEW_TYPE_LINK = 10
        const val VIEW_TYPE_LINKEDIN = 11
        const val VIEW_TYPE_TIMETABLE = 12
        const val VIEW_TYPE_SURVEY = 13
        const val VIEW_TYPE_WEB_PAGE = 14
        const val VIEW_TYPE_SHOP_PRODUCT = 15
        const val VIEW_TYPE_CAROUSEL = 16
        const val VIEW_TYPE_HEADING = 17
        const val VIEW_TYPE_SHOW_HEADER = 18
        const val VIEW_TYPE_TICKETS = 19
        const val VIEW_TYPE_PURCHASED_ITEMS = 20

        /** How many cards of a carousel are loaded at a time. */
        const val PAGE_SIZE = 40
    }
}
