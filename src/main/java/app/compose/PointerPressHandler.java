/*
 * Forwards a pointer state to BarGraph.render together with the scope, bar graph data and callback
 * captured at construction. The second argument must be an Integer, or the cast throws.
 */
package app.compose;

import runtime.PointerState;
import runtime.ViewConfig;

import common.Unit;

import modifier.Scope;

import functions.Function0;

import app.event.display.BarGraphData;

public final class PointerPressHandler implements functions.Function2 {
    public final int mode;
    
    public final Scope scope;
    
    public final BarGraphData controller;
    public final Function0 callback;

    public PointerPressHandler(Scope scope,BarGraphData controller,Function0 callback,int ignored,int mode) {
        this.mode=mode;
        this.scope=scope;
        this.controller=controller;
        this.callback=callback;
    }
    
    @Override
    public final Object invoke(Object o1,Object o2) {
        int mode = this.mode;
        PointerState pointerState = (PointerState)o1;
        ((Integer)o2).intValue();
        // Both branches make the same call with flags from ViewConfig.changedFlags(7), so the mode
        // value does not change what is rendered.
        switch (mode) {
            case 0:
            default:
                int eventType = ViewConfig.changedFlags(7);
                BarGraph.render(this.scope, this.controller, this.callback, pointerState, eventType);
                return Unit.INSTANCE;
            case 1:
                int eventType2 = ViewConfig.changedFlags(7);
                BarGraph.render(this.scope, this.controller, this.callback, pointerState, eventType2);
                return Unit.INSTANCE;
        }
    }
}
