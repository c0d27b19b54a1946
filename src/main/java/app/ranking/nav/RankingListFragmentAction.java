/*
 * Runs one of three ranking list actions, chosen by the which code fixed at construction: rerun
 * the search, rerun the filter, or open settings. Both query branches read the current text from
 * the fragment's RankingViewModel and launch the work in that view model's coroutine scope, so it
 * is cancelled when the view model is cleared, not when the fragment's view goes away. Every
 * branch returns Unit.
 */
package app.ranking.nav;

import androidx.lifecycle.ViewModelKt;

import events.tracx.jungfraumarathon.R;

import kotlin.jvm.functions.Function0;

import helpers.NavigationHelper;

import kotlin.Unit;

import nu.veldezo.event_core.feature.ranking.RankingListFragment;

import kotlin.reflect.KProperty;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class RankingListFragmentAction implements Function0 {
    public final RankingListFragment fragment;
    /**
     * 0 reruns the search, 1 reruns the filter, and any other value navigates to settings.
     */
    public final int which;

    public RankingListFragmentAction(RankingListFragment rankingListFragment, int which) {
        this.which = which;
        this.fragment = rankingListFragment;
    }

    @Override
    public final Object invoke() {
        int which = this.which;
        Unit unit = Unit.INSTANCE;
        final RankingListFragment fragment = this.fragment;
        switch (which) {
            case 0:
                KProperty[] delegatedProperties = RankingListFragment.delegatedProperties;
                final RankingViewModel viewModel = fragment.getViewModel();
                final String str = viewModel.searchQuery;
                // With no stored search text there is nothing to rerun, so no job is started.
                if (str != null) {
                    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RankingListSearchJob(viewModel, str, null));
                }
                return unit;
            case 1:
                KProperty[] delegatedProperties2 = RankingListFragment.delegatedProperties;
                final RankingViewModel viewModel2 = fragment.getViewModel();
                final String str2 = viewModel2.filterQuery;
                // Same guard for the filter text; a null filterQuery launches nothing.
                if (str2 != null) {
                    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RankingListFilterJob(viewModel2, str2, null));
                }
                return unit;
            default:
                KProperty[] delegatedProperties3 = RankingListFragment.delegatedProperties;
                // Navigates by raw action id, so no arguments are passed to the settings screen.
                NavigationHelper.navigate(R.id.action_ranking_list_to_settingsFragment, fragment.getNavController());
                return unit;
        }
    }
}
