/*
 * Packs many small zero-argument functions into one class: caseIndex picks the branch, and
 * receiver is the one captured object that each branch casts to its own type. Owner branches
 * either return the receiver as a fragment, or invoke a wrapped function or another
 * DeferredProvider and cast the result to ViewModelStoreOwner, so providers can be chained. The
 * other branches run side effects: clearing a stored deep link query, posting an empty list,
 * saving a state holder's value, draining a dispatch queue, preparing an image by key, starting a
 * repeating timer, or flagging layout data. A receiver of the wrong type fails with
 * ClassCastException only when invoked.
 */
package app.profile2

import androidx.compose.ui.layout.a0_2
import androidx.compose.ui.layout.w_2
import androidx.compose.ui.node.LayoutNode
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelStoreOwner
import app.chat.sync.DeepLinkStorageService
import app.collection.VectorList
import app.observer.DispatchQueue
import app.observer.Entry
import app.queue.QueueTimerTask
import app.sql.SharedSqlStatements
import app.state.StateHolder
import app.storage.ImagePreparer
import app.util2.ContextUtils
import nu.veldezo.event_core.feature.events_filter_map.filter.EventFilterBottomSheetFragment
import nu.veldezo.event_core.feature.events_list.EventsListFragment
import nu.veldezo.event_core.feature.explore.ExploreFragment
import nu.veldezo.event_core.feature.program.ProgramBottomSheetFragment
import nu.veldezo.event_core.feature.qr.ScanQrFragment
import nu.veldezo.event_core.feature.race_list.RaceListBottomSheetFragment
import nu.veldezo.event_core.feature.route.RouteMapFragment
import com.garnoro.close.application.QueueRunnerService
import java.util.Timer

/**
 * Any caseIndex not handled explicitly, including negatives and values above 28, falls to the last
 * branch, which casts receiver to LayoutNode.
 */
internal class DeferredProvider(@JvmField val caseIndex: Int, @JvmField val receiver: Any?) : () -> Any? {
    override fun invoke(): Any? = when (caseIndex) {
        // Invokes the wrapped function on every call, so the owner is looked up each time rather
        // than cached.
        0 -> (receiver as () -> Any?).invoke() as ViewModelStoreOwner
        1 -> (receiver as () -> Any?).invoke() as ViewModelStoreOwner
        2 -> receiver as EventFilterBottomSheetFragment
        // Chains to another provider and casts its result, so pairing this index with a branch
        // that returns Unit throws ClassCastException.
        3 -> (receiver as DeferredProvider).invoke() as ViewModelStoreOwner
        4 -> receiver as ProgramBottomSheetFragment
        5 -> (receiver as DeferredProvider).invoke() as ViewModelStoreOwner
        6 -> receiver as EventsListFragment
        7 -> (receiver as DeferredProvider).invoke() as ViewModelStoreOwner
        8 -> receiver as ScanQrFragment
        9 -> (receiver as DeferredProvider).invoke() as ViewModelStoreOwner
        10 -> {
            // Removes the stored deep link query from default preferences; apply commits in memory
            // at once and writes to disk asynchronously.
            val context = (receiver as DeepLinkStorageService).application
            val preferences = ContextUtils.getDefaultSharedPreferences(context)
            val editor = preferences.edit()
            editor.remove("com.garnoro.close.DEEPLINK_QUERY")
            editor.apply()
            Unit
        }
        11 -> {
            (receiver as MutableLiveData<List<Any>>).postValue(emptyList())
            Unit
        }
        12 -> {
            val stateHolder = receiver as StateHolder
            // Saves the holder's current value through its own source and returns what save
            // returns; a null value throws IllegalArgumentException.
            stateHolder.source.save(stateHolder, stateHolder.value ?: throw IllegalArgumentException("Value should be initialized"))
        }
        13 -> (receiver as () -> Any?).invoke() as ViewModelStoreOwner
        14 -> (receiver as () -> Any?).invoke() as ViewModelStoreOwner
        15 -> {
            // The whole drain repeats for as long as DispatchQueue.drainChanges returns true.
            do {
                val queue = receiver as DispatchQueue
                synchronized(queue.lock) {
                    // synchronized is reentrant on the same thread, so this flag is what stops a
                    // nested call from draining the list already being walked.
                    if (!queue.running) {
                        queue.running = true
                        try {
                            val pending = queue.pending
                            val entries = pending.content
                            val size = pending.size
                            for (i in 0 until size) {
                                val entry = entries[i] as Entry
                                val changes = entry.changes
                                val callback = entry.callback
                                val elements = changes.elements
                                val metadata = changes.metadata
                                // Visit every occupied slot of the hash set, eight slots per metadata word
                                val lastGroup = metadata.size - 2
                                if (lastGroup >= 0) {
                                    var group = 0
                                    while (true) {
                                        var word = metadata[group]
                                        if (word.inv() shl 7 and word and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                                            // Seven slots for the last group and eight for the
                                            // others: with metadata of size 3, lastGroup is 1,
                                            // group 0 gives 8 - 0 = 8 and group 1 gives 8 - 1 = 7.
                                            val slotCount = 8 - (group - lastGroup).inv().ushr(31)
                                            for (slot in 0 until slotCount) {
                                                // A byte below 128 marks an occupied slot, whose
                                                // element goes to the entry's callback.
                                                if ((word and 0xFFL) < 128L) {
                                                    callback(elements[(group shl 3) + slot])
                                                }
                                                word = word shr 8
                                            }
                                            // A group scanned with fewer than eight slots is the
                                            // last one, so the walk ends there.
                                            if (slotCount != 8) break
                                        }
                                        if (group == lastGroup) break
                                        group++
                                    }
                                }
                                // Emptied after its callback has seen every element, so the next
                                // pass starts from an empty set.
                                changes.clear()
                            }
                        } finally {
                            // Reset in finally so that a throwing callback does not leave the
                            // queue marked running and block later drains.
                            queue.running = false
                        }
                    }
                }
            } while (DispatchQueue.drainChanges(receiver as DispatchQueue))
            Unit
        }
        16 -> receiver as RaceListBottomSheetFragment
        17 -> (receiver as DeferredProvider).invoke() as ViewModelStoreOwner
        18 -> (receiver as () -> Any?).invoke() as ViewModelStoreOwner
        19 -> (receiver as () -> Any?).invoke() as ViewModelStoreOwner
        20 -> {
            val statements = receiver as SharedSqlStatements
            val key = statements.key()
            (statements.service as ImagePreparer).prepare(key)
        }
        21 -> {
            val service = receiver as QueueRunnerService
            // Each call builds a new Timer and task and replaces the stored ones; the task runs at
            // once and then every 3000 ms.
            service.timer = Timer()
            val operation = QueueTimerTask(service)
            service.timerTask = operation
            service.timer?.schedule(operation, 0L, 3000L)
            Unit
        }
        22 -> (receiver as () -> Any?).invoke() as ViewModelStoreOwner
        23 -> (receiver as () -> Any?).invoke() as ViewModelStoreOwner
        24 -> receiver as ExploreFragment
        25 -> (receiver as DeferredProvider).invoke() as ViewModelStoreOwner
        26 -> receiver as RouteMapFragment
        27 -> (receiver as DeferredProvider).invoke() as ViewModelStoreOwner
        28 -> {
            val state = (receiver as a0_2).a()
            val root = state.a
            val childCount = (root.p() as VectorList).vector.size
            // Values are flagged and the root may be passed to LayoutNode.U only when n differs
            // from the root's current child count.
            if (state.n != childCount) {
                val nodes = state.f
                val values = nodes.values
                val metadata = nodes.metadata
                // Flag every value stored in the hash map, eight slots per metadata word
                val lastGroup = metadata.size - 2
                if (lastGroup >= 0) {
                    var group = 0
                    while (true) {
                        var word = metadata[group]
                        if (word.inv() shl 7 and word and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                            val slotCount = 8 - (group - lastGroup).inv().ushr(31)
                            for (slot in 0 until slotCount) {
                                if ((word and 0xFFL) < 128L) {
                                    (values[(group shl 3) + slot] as w_2).d = true
                                }
                                word = word shr 8
                            }
                            if (slotCount != 8) break
                        }
                        if (group == lastGroup) break
                        group++
                    }
                }
                if (!root.r()) {
                    LayoutNode.U(root, false, 7)
                }
            }
            Unit
        }
        else -> {
            // Sets y on E.p and, when E.q is present, s on it.
            val delegate = (receiver as LayoutNode).E
            delegate.p.y = true
            val nested = delegate.q
            if (nested != null) {
                nested.s = true
            }
            Unit
        }
    }
}
