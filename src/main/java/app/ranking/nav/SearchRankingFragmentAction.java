/*
 * Runs one of three actions for the search ranking screen, chosen by the which code given at
 * construction: rerun the text query, rerun the filter query, or open settings. The query branches
 * read the stored text from the fragment's ShowService view model and launch the job in that view
 * model's coroutine scope; a null stored text launches nothing. Every branch returns Unit.
 */
package app.ranking.nav;

import androidx.lifecycle.ViewModelKt;

import ranking.ShowService;

import events.tracx.jungfraumarathon.R;

import kotlin.jvm.functions.Function0;

import helpers.NavigationHelper;

import androidx.navigation.NavController;

import kotlin.Unit;

import nu.veldezo.event_core.feature.ranking.SearchRankingFragment;

import kotlin.reflect.KProperty;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class SearchRankingFragmentAction implements Function0 {
    public final SearchRankingFragment fragment;
    /**
     * 0 runs the query job, 1 the filter job, and any other value navigates to settings.
     */
    public final int which;

    public SearchRankingFragmentAction(SearchRankingFragment searchRankingFragment, int which) {
        this.which = which;
        this.fragment = searchRankingFragment;
    }

    @Override
    public final Object invoke() {
        int which = this.which;
        Unit unit = Unit.INSTANCE;
        final SearchRankingFragment fragment = this.fragment;
        switch (which) {
            case 0:
                KProperty[] delegatedProperties = SearchRankingFragment.delegatedProperties;
                final ShowService rankingViewModel = fragment.getRankingViewModel();
                final String str = rankingViewModel.query;
                if (str != null) {
                    // The job receives the query text captured now, so a later change to query
                    // does not alter this run.
                    BuildersKt.launch(ViewModelKt.getViewModelScope(rankingViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SearchRankingQueryJob(rankingViewModel, str, null));
                }
                return unit;
            case 1:
                KProperty[] delegatedProperties2 = SearchRankingFragment.delegatedProperties;
                final ShowService rankingViewModel2 = fragment.getRankingViewModel();
                final String str2 = rankingViewModel2.filterQuery;
                if (str2 != null) {
                    // Reads filterQuery rather than query and hands it to a MutedAudioController
                    // job.
                    BuildersKt.launch(ViewModelKt.getViewModelScope(rankingViewModel2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MutedAudioController(rankingViewModel2, str2, null));
                }
                return unit;
            default:
                KProperty[] delegatedProperties3 = SearchRankingFragment.delegatedProperties;
                // The NavController is read from the fragment's navController holder only when
                // navigation happens.
                NavigationHelper.navigate(R.id.action_searchRankingFragment_to_settingsFragment, (NavController) fragment.navController.getValue());
                return unit;
        }
    }
}
