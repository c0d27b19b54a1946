/*
 * Keeps the suspended state of BottomStackLayout.updateBottomStack: the value it resumes with, the
 * step label, and the collector and owner held across a suspension. Resuming re-enters
 * updateBottomStack, passing null, 0.0f and this object as the continuation.
 */
package app.layout;

import suspending.ContinuationImpl;

import collectors.StackCollector;

public final class StackInfoBottomContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public StackCollector collector;
    public BottomStackLayout owner;
    public final BottomStackLayout outer;

    public StackInfoBottomContinuation(BottomStackLayout outer, ContinuationImpl continuation) {
        super(continuation);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result= result;
        // Sign bit marks the call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return BottomStackLayout.updateBottomStack(this.outer, null, 0.0f, this);
    }
}
