package app.race.detail

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer input that handles nothing: the elevation chart installs it in place of a gesture
 * handler of its own.
 */
object NoOpPointerHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {}
}
