/*
 * Hands out and recycles slot objects from an array that is created lazily and doubles when full,
 * all guarded by this object's monitor, and mirrors the number of live slots into an optional
 * SharedFlowBuffer. allocateSlot and freeSlot change count inside the lock but adjust the buffer
 * only after leaving it, and freeSlot also resumes the continuations returned by the freed slot
 * outside the lock. getOrCreateBuffer seeds a new buffer with the current count, because later
 * changes reach it only as relative adjustments.
 */
package app.flow

import java.util.Arrays
import kotlin.coroutines.Continuation
import kotlinx.coroutines.channels.BufferOverflow

abstract class AbstractSharedFlow {
    var slots: Array<AbstractSharedFlowSlot?>? = null
    var count = 0
    var index = 0
    var buffer: SharedFlowBuffer? = null

    fun allocateSlot(): AbstractSharedFlowSlot {
        var slot: AbstractSharedFlowSlot
        val buf = synchronized(this) {
            var array = slots
            if (array == null) {
                array = createSlotArray()
                slots = array
            } else if (count >= array.size) {
                // A full array doubles: size 2 with count 2 becomes size 4, and the new positions
                // stay null until the scan below fills them with createSlot.
                val grown = Arrays.copyOf(array, array.size * 2)
                slots = grown
                array = grown!!
            }
            var next = index
            var candidate: AbstractSharedFlowSlot
            // Scans round-robin from the last position for a slot that can be allocated
            do {
                candidate = array[next] ?: createSlot().also {
                    array!![next] = it
                }
                next++
                if (next >= array.size) {
                    next = 0
                }
            } while (!candidate.allocateLocked(this))
            index = next
            ++count
            slot = candidate
            buffer
        }
        buf?.adjustCount(1)
        return slot
    }

    fun freeSlot(slot: AbstractSharedFlowSlot) {
        var buf: SharedFlowBuffer? = null
        val resumes: Array<Continuation<Unit>?> = synchronized(this)  {
            --count
            buf = buffer
            if (count == 0) index = 0
            slot.freeLocked(this) as Array<Continuation<Unit>?>
        }
        for (resume in resumes) {
            resume?.resumeWith(Result.success(Unit))
        }
        buf?.adjustCount(-1)
    }

    fun getOrCreateBuffer(): SharedFlowBuffer = synchronized(this) {
        buffer ?: SharedFlowBuffer(1, Int.MAX_VALUE, BufferOverflow.DROP_OLDEST).also {
            buffer = it
            it.tryEmit(count)
        }
    }

    abstract fun createSlot(): AbstractSharedFlowSlot
    abstract fun createSlotArray(): Array<AbstractSharedFlowSlot?>
}
