/*
 * Replay buffer holding an integer counter. value reads the newest element of the power-of-two
 * ring queue, and adjustCount emits that element plus a delta under the same lock, so a concurrent
 * read and emit cannot interleave.
 */
package app.flow

import flows.ReplayFlow
import flows.ValueFlow
import kotlinx.coroutines.channels.BufferOverflow

class SharedFlowBuffer(replay: Int, extraBufferCapacity: Int, onBufferOverflow: BufferOverflow) : ReplayFlow(replay, extraBufferCapacity, onBufferOverflow), ValueFlow {

    override val value: Any
        get() = synchronized(this) {
            val values = this.queue!!
            (values[((startIndex + (headIndex() + bufferSize - startIndex).toInt() - 1L).toInt()) and ((values.size) - 1)] as Number).toInt()
        }


    fun adjustCount(amount: Int) {
        synchronized(this)  {
            val values = this.queue!!
            tryEmit((values[((startIndex + (headIndex() + bufferSize - startIndex).toInt() - 1L).toInt()) and ((values.size) - 1)] as Number).toInt() + amount)
        }
    }
}
