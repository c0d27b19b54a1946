// Stand-in for the Close chat SDK's BaseChatAdapter (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.ui.chat

import androidx.recyclerview.widget.RecyclerView

/** The list adapter that chat message rows are created for. */
abstract class BaseChatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()
