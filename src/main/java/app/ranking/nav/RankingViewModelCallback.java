package app.ranking.nav;

import app.dao.DaoQueryCallable;
import app.dao.RankingDao;

import app.repository.ResultRepository;

import display.ParticipantUpdate;

import androidx.lifecycle.t0_2;

import java.util.Map;

import java.util.TreeMap;

import kotlin.NoWhenBranchMatchedException;

import nu.veldezo.event_core.data.model.Participant;
import nu.veldezo.event_core.data.model.Race;
import nu.veldezo.event_core.data.model.RaceState;
import nu.veldezo.event_core.data.model.Ranking;
import nu.veldezo.event_core.data.model.RankingFilter;

import androidx.room.RoomSQLiteQuery;

import lang.ClassPathEntry;
import kotlin.Unit;

import collections.EmptyMap;

import functions.Function1;

import coroutines.CoroutineJob;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Callback taking one argument whose behaviour depends on which. 0 to 2 map an id to observable
 * race, ranking or result data. 3 and 4 restart the ranking update after a filter or ranking
 * change. Any other value handles a participant and race pair.
 */
public final class RankingViewModelCallback implements Function1 {
    public final RankingViewModel viewModel;
    public final int which;

    public RankingViewModelCallback(RankingViewModel rankingViewModel, int which) {
        this.which = which;
        this.viewModel = rankingViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        int which = this.which;
        final RankingViewModel rankingViewModel = this.viewModel;
        switch (which) {
            case 0:
                final Long raceIdArg = (Long) obj;
                // A null id becomes -1 instead of failing, and -1 is passed on to the repository
                // unchanged.
                return t0_2.f(rankingViewModel.raceRepository.getRace(raceIdArg != null ? raceIdArg.longValue() : -1L));
            case 1:
                final Long rankingIdArg = (Long) obj;
                final ResultRepository resultRepository = rankingViewModel.resultRepository;
                final long longValue = rankingIdArg != null ? rankingIdArg.longValue() : -1L;
                final RankingDao rankingDao = resultRepository.rankingDao;
                rankingDao.getClass();
                TreeMap queryPool = RoomSQLiteQuery.queryPool;
                // One bind slot: index 1 is the id placeholder.
                final RoomSQLiteQuery roomStatementAcquire = RoomSQLiteQuery.acquire("SELECT * FROM ranking WHERE id=?", 1);
                roomStatementAcquire.bindLong(1, longValue);
                // Watches the "ranking" table, so the query reruns whenever that table is
                // invalidated.
                return rankingDao.__db.getInvalidationTracker().createLiveData(new String[]{"ranking"}, false, new DaoQueryCallable(rankingDao, roomStatementAcquire, 0));
            case 2:
                final Long resultIdArg = (Long) obj;
                return t0_2.f(rankingViewModel.resultRepository.getResult(resultIdArg != null ? resultIdArg.longValue() : -1L));
            case 3:
                RankingFilter rankingFilter = (RankingFilter) obj;
                // Filter changes are ignored until a ranking is loaded and enabled.
                if (rankingFilter != null) {
                    Ranking ranking = (Ranking) rankingViewModel.rankingLive.d();
                    if (ranking != null && ranking.enabled) {
                        Race race = (Race) rankingViewModel.raceLive.d();
                        // A missing race or ranking falls back to an id of -1.
                        long raceId = race != null ? race.id : -1L;
                        Ranking ranking2 = (Ranking) rankingViewModel.rankingLive.d();
                        long rankingId = ranking2 != null ? ranking2.id : -1L;
                        Map map = rankingFilter.values;
                        // The running update is cancelled first so only one runs at a time and the
                        // newest filter wins.
                        CoroutineJob coroutineJob = rankingViewModel.rankingJob;
                        if (coroutineJob != null) {
                            coroutineJob.cancel(null);
                        }
                        rankingViewModel.rankingJob = BuildersKt.launch(t0_2.l(rankingViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RankingUpdateJob(rankingViewModel, raceId, rankingId, map, null));
                    }
                }
                return Unit.INSTANCE;
            case 4:
                Ranking ranking3 = (Ranking) obj;
                if (ranking3 != null) {
                    // A disabled ranking always refreshes with an empty filter. An enabled ranking
                    // uses the current filter.
                    Map map2 = EmptyMap.INSTANCE;
                    if (ranking3.enabled) {
                        RankingFilter rankingFilter2 = (RankingFilter) rankingViewModel.filterLive.d();
                        map2 = rankingFilter2 != null ? rankingFilter2.values : null;
                    }
                    long raceId2 = ranking3.raceId;
                    long rankingId2 = ranking3.id;
                    // Covers an enabled ranking whose filter has not loaded yet, so the job never
                    // gets a null map.
                    if (map2 == null) {
                        map2 = EmptyMap.INSTANCE;
                    }
                    CoroutineJob coroutineJob2 = rankingViewModel.rankingJob;
                    if (coroutineJob2 != null) {
                        coroutineJob2.cancel(null);
                    }
                    rankingViewModel.rankingJob = BuildersKt.launch(t0_2.l(rankingViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RankingUpdateJob(rankingViewModel, raceId2, rankingId2, map2, null));
                }
                return Unit.INSTANCE;
            default:
                ClassPathEntry classPathEntry = (ClassPathEntry) obj;
                Participant participant = (Participant) classPathEntry.first;
                Race race2 = (Race) classPathEntry.second;
                // The earlier participant job is cancelled even when the new pair is incomplete or
                // mismatched, so stale tracking stops.
                CoroutineJob coroutineJob3 = rankingViewModel.participantJob;
                if (coroutineJob3 != null) {
                    coroutineJob3.cancel(null);
                }
                // Only a participant that belongs to this race is processed.
                if (participant != null && race2 != null && participant.raceId == race2.id) {
                    RaceState raceState = participant.raceHolder.getRaceState();
                    switch (raceState) {
                        case BEFORE:
                        case AFTER:
                            // Before or after the race no ongoing job is started. A copy of the
                            // participant is published once, together with the race state.
                            ParticipantUpdate participantUpdate = Participant.copy$default(participant, null, 3);
                            rankingViewModel.raceStateLive.k(new ClassPathEntry(participantUpdate, race2.state));
                            break;
                        case DURING:
                            // Only during the race does a job keep running. It is stored so the
                            // next pair can cancel it.
                            rankingViewModel.participantJob = BuildersKt.launch(t0_2.l(rankingViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ParticipantRaceJob(rankingViewModel, participant, race2, null));
                            break;
                        default:
                            // Every RaceState value is handled above. A value not covered here
                            // throws.
                            throw new NoWhenBranchMatchedException();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
