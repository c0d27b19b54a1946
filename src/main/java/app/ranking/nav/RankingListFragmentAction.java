package app.ranking.nav;

import androidx.lifecycle.t0_2;

import events.tracx.jungfraumarathon.R;

import functions.Function0;

import helpers.NavigationHelper;

import lang.Unit;

import nu.veldezo.event_core.feature.ranking.RankingListFragment;

import app.compose.ui.KProperty;

import coroutines.CoroutineLauncher;

/**
 * Callback with no arguments whose action depends on which. 0 reruns the search, 1 reruns the
 * filter, and anything else opens settings.
 */
public final class RankingListFragmentAction implements Function0 {
    public final RankingListFragment fragment;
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
                // A null search query launches nothing. The callback still returns Unit.
                if (str != null) {
                    CoroutineLauncher.launch(t0_2.l(viewModel), null, null, new RankingListSearchJob(viewModel, str, null), 3);
                }
                return unit;
            case 1:
                KProperty[] delegatedProperties2 = RankingListFragment.delegatedProperties;
                final RankingViewModel viewModel2 = fragment.getViewModel();
                final String str2 = viewModel2.filterQuery;
                if (str2 != null) {
                    CoroutineLauncher.launch(t0_2.l(viewModel2), null, null, new RankingListFilterJob(viewModel2, str2, null), 3);
                }
                return unit;
            // Any which outside 0 and 1 ends up navigating, not failing.
            default:
                KProperty[] delegatedProperties3 = RankingListFragment.delegatedProperties;
                NavigationHelper.navigate(R.id.action_ranking_list_to_settingsFragment, fragment.getNavController());
                return unit;
        }
    }
}
