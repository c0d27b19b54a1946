/*
 * View holder that keeps its binding and hands the binding's root view to the base holder as the
 * item view.
 */
package app.ranking.nav;

import bindings.ChatEventService;

import app.viewbinding.BaseViewHolder;

import quamezo.LambdaDispatcher;

public final class RankingStateHolder extends BaseViewHolder {

    public final ChatEventService binding;

    public RankingStateHolder(ChatEventService chatEventService, LambdaDispatcher onAction) {
        super(chatEventService.root);
        this.binding = chatEventService;
        androidx.camera.core.c_2.L(this, onAction);
    }
}
