/*
 * Saves the state of StackLayout.updateStack across a suspension: the resumed value, the step
 * label, the collector and the owner. On resumption it calls updateStack again with null, 0.0f and
 * itself.
 */
package app.layout;

import suspending.ContinuationImpl;

import collectors.StackCollector;

public final class StackInfoContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public StackCollector collector;
    public StackLayout owner;
    public final StackLayout outer;

    public StackInfoContinuation(StackLayout outer, ContinuationImpl continuation) {
        super(continuation);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return StackLayout.updateStack(this.outer, null, 0.0f, this);
    }
}
