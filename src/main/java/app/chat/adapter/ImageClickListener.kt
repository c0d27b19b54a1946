/*
 * Opens the image viewer for one picture of an image group message. Index 0 opens the first item's
 * message and any other index the second. The holder's owner must be a ChatScreen and the content
 * an ImageGroupMessageContent, or the casts throw.
 */
package app.chat.adapter

import app.chat.model.ChatMessageContent
import app.chat.model.ImageGroupMessageContent
import android.view.View
import com.garnoro.close.ui.chat.ChatScreen

class ImageClickListener(
	private val holder: ChatMessageHolder,
	private val content: ChatMessageContent,
	private val index: Int
) : View.OnClickListener {
	override fun onClick(view: View) {
		when (index) {
			0 ->
				(holder.owner as ChatScreen).goToImageViewer(
					(content as ImageGroupMessageContent).items[0].message
				)
			else ->
				(holder.owner as ChatScreen).goToImageViewer(
					(content as ImageGroupMessageContent).items[1].message
				)
		}
	}
}
