/*
 * Routes one pointer-input handler type to five gesture setups, picked by the mode number given at
 * construction, with target holding the object that mode needs. Each branch runs a suspending call
 * on the caller's continuation. It hands COROUTINE_SUSPENDED straight back so the coroutine can
 * resume later, and otherwise returns Unit.
 */
package app.compose;

import common.Unit;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.q_2;

import coroutines.Continuation;

import actions.SuspendAction;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import functions.Function0;

import gestures.DragGesture;
import gestures.GestureTarget;
import gestures.TapGesture;

import pointer.DragState;
import pointer.GestureHelper;
import pointer.PointerHelper;
import pointer.PointerSession;
import pointer.StateCallback;

import input.InputSession;
import input.InputSource;

import state.ResultHolder;

import app.text.span.CompositeFunction;

import drag.DragCallback;

import progress.ProgressCallback;

import launch.CoroutineLauncher;

public final class PointerInputDispatcher implements PointerInputEventHandler {
    /**
     * Modes 0 to 3 each pick their own branch; any other value, 4 included, takes the
     * input-session branch.
     */
    public final int mode;
    /**
     * The expected type depends on mode: Function0 for 0, DragGesture for 1, GestureTarget for 2,
     * DragState for 3, InputSource otherwise; a mismatch throws ClassCastException only when
     * invoke runs.
     */
    public final Object target;

    public PointerInputDispatcher(int mode,Object target) {
        this.mode=mode;
        this.target=target;
    }

    @Override
    public final Object invoke(q_2 scope, Continuation continuation) {
        switch (this.mode) {
            case 0:
                // The Function0 target is wrapped in a SuspendAction before being given to
                // detectGestures.
                Object result = PointerHelper.detectGestures(scope, new SuspendAction(1, (Function0)this.target), null, continuation, 14);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) return result;
                return Unit.INSTANCE;
            case 1:
                Object result2 = ((DragGesture)this.target).handlePointerInput(scope, continuation);
                return result2==CoroutineSingletons.COROUTINE_SUSPENDED?result2:Unit.INSTANCE;
            case 2:
                GestureTarget gestureTarget = (GestureTarget)this.target;
                Object result3 = GestureHelper.awaitEachGesture(scope, new TapGesture(gestureTarget, null), continuation);
                return result3==CoroutineSingletons.COROUTINE_SUSPENDED?result3:Unit.INSTANCE;
            case 3:
                // One ResultHolder is shared by the CompositeFunction, DragCallback and
                // ProgressCallback, so all three see the same holder for the whole session; the
                // two StateCallbacks differ only by 0 and 1.
                ResultHolder result4 = new ResultHolder();
                DragState target = (DragState)this.target;
                Object result5 = CoroutineLauncher.runInScope(new PointerSession(target, scope, new CompositeFunction(2, target, result4), new DragCallback(result4, scope, target, 23), new StateCallback(target, 0), new StateCallback(target, 1), new ProgressCallback(8, result4, target), null), continuation);
                return result5==CoroutineSingletons.COROUTINE_SUSPENDED?result5:Unit.INSTANCE;
            case 4:
            default:
                Object result6 = CoroutineLauncher.runInScope(new InputSession(scope, (InputSource)this.target, null), continuation);
                if (result6 == CoroutineSingletons.COROUTINE_SUSPENDED) return result6;
                return Unit.INSTANCE;
        }
    }
}
