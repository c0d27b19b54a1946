/*
 * Supplies the RankingViewModel's LiveData transformations and observer callbacks, one per which
 * code: cases 0 to 2 map an id to a LiveData source, 3 and 4 restart the ranking load when the
 * filter or the ranking changes, and the last case handles a participant and race pair. Cases 3
 * and 4 share rankingJob and the last case owns participantJob; each cancels the job it owns
 * before storing a new one, so at most one of each is held. A null id maps to -1.
 */
package app.ranking.nav;

import app.dao.DaoQueryCallable;
import app.dao.RankingDao;

import app.repository.ResultRepository;

import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelKt;

import java.util.Map;

import java.util.TreeMap;

import kotlin.NoWhenBranchMatchedException;

import nu.veldezo.event_core.data.model.Participant;
import nu.veldezo.event_core.data.model.Race;
import nu.veldezo.event_core.data.model.RaceState;
import nu.veldezo.event_core.data.model.Ranking;
import nu.veldezo.event_core.data.model.RankingFilter;

import androidx.room.RoomSQLiteQuery;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.MapsKt;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.Job;
import java.util.concurrent.CancellationException;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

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
                // distinctUntilChanged drops emissions equal to the previous one, so observers are
                // not notified again when the race is re-emitted unchanged.
                return Transformations.distinctUntilChanged(rankingViewModel.raceRepository.getRace(raceIdArg != null ? raceIdArg.longValue() : -1L));
            case 1:
                final Long rankingIdArg = (Long) obj;
                final ResultRepository resultRepository = rankingViewModel.resultRepository;
                final long longValue = rankingIdArg != null ? rankingIdArg.longValue() : -1L;
                final RankingDao rankingDao = resultRepository.rankingDao;
                // Throws NullPointerException here if rankingDao is null, before any statement is
                // taken from the pool.
                rankingDao.getClass();
                TreeMap queryPool = RoomSQLiteQuery.queryPool;
                // Takes a pooled statement with one bind slot; the id fills slot 1, as bind
                // indexes start at one.
                final RoomSQLiteQuery roomStatementAcquire = RoomSQLiteQuery.acquire("SELECT * FROM ranking WHERE id=?", 1);
                roomStatementAcquire.bindLong(1, longValue);
                // The LiveData reruns the query whenever the ranking table is invalidated; false
                // means the query does not run inside a transaction.
                return rankingDao.__db.getInvalidationTracker().createLiveData(new String[]{"ranking"}, false, new DaoQueryCallable(rankingDao, roomStatementAcquire, 0));
            case 2:
                final Long resultIdArg = (Long) obj;
                return Transformations.distinctUntilChanged(rankingViewModel.resultRepository.getResult(resultIdArg != null ? resultIdArg.longValue() : -1L));
            case 3:
                RankingFilter rankingFilter = (RankingFilter) obj;
                if (rankingFilter != null) {
                    Ranking ranking = (Ranking) rankingViewModel.rankingLive.getValue();
                    // A filter change only matters for an enabled ranking; otherwise nothing is
                    // launched and the current list stays.
                    if (ranking != null && ranking.getEnabled()) {
                        Race race = (Race) rankingViewModel.raceLive.getValue();
                        // Ids come from the current LiveData values, so a race or ranking not
                        // loaded yet yields -1.
                        long raceId = race != null ? race.getId() : -1L;
                        Ranking ranking2 = (Ranking) rankingViewModel.rankingLive.getValue();
                        long rankingId = ranking2 != null ? ranking2.getId() : -1L;
                        Map map = rankingFilter.getSelections();
                        Job coroutineJob = rankingViewModel.rankingJob;
                        if (coroutineJob != null) {
                            // Cancelling the earlier update first lets the latest filter or
                            // ranking change supersede it; the new job is stored so the next
                            // change can cancel it in turn.
                            coroutineJob.cancel((CancellationException) null);
                        }
                        rankingViewModel.rankingJob = BuildersKt.launch(ViewModelKt.getViewModelScope(rankingViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RankingUpdateJob(rankingViewModel, raceId, rankingId, map, null));
                    }
                }
                return Unit.INSTANCE;
            case 4:
                Ranking ranking3 = (Ranking) obj;
                if (ranking3 != null) {
                    Map map2 = MapsKt.emptyMap();
                    // A disabled ranking loads with no filter selections; an enabled one takes the
                    // current filter's, falling back to an empty map when no filter or no
                    // selections are set.
                    if (ranking3.getEnabled()) {
                        RankingFilter rankingFilter2 = (RankingFilter) rankingViewModel.filterLive.getValue();
                        map2 = rankingFilter2 != null ? rankingFilter2.getSelections() : null;
                    }
                    // Race and ranking ids come from the emitted ranking itself, not from the
                    // LiveData values as in case 3.
                    long raceId2 = ranking3.getRaceId();
                    long rankingId2 = ranking3.getId();
                    if (map2 == null) {
                        map2 = MapsKt.emptyMap();
                    }
                    Job coroutineJob2 = rankingViewModel.rankingJob;
                    if (coroutineJob2 != null) {
                        coroutineJob2.cancel((CancellationException) null);
                    }
                    rankingViewModel.rankingJob = BuildersKt.launch(ViewModelKt.getViewModelScope(rankingViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RankingUpdateJob(rankingViewModel, raceId2, rankingId2, map2, null));
                }
                return Unit.INSTANCE;
            default:
                Pair classPathEntry = (Pair) obj;
                Participant participant = (Participant) classPathEntry.getFirst();
                Race race2 = (Race) classPathEntry.getSecond();
                Job coroutineJob3 = rankingViewModel.participantJob;
                // The participant job is cancelled on every pair, even when the checks below fail
                // and no new job replaces it.
                if (coroutineJob3 != null) {
                    coroutineJob3.cancel((CancellationException) null);
                }
                // Only a participant belonging to this very race is handled; a participant with
                // race id 4 paired with race id 7 goes no further.
                if (participant != null && race2 != null && participant.getRaceId() == race2.getId()) {
                    RaceState raceState = participant.getState().getRaceState();
                    switch (raceState) {
                        // Before or after the race the state is posted once as a pair of
                        // participant and race state; postValue delivers it on the main thread.
                        case BEFORE:
                        case AFTER:
                            Participant participantUpdate = participant;
                            rankingViewModel.raceStateLive.postValue(new Pair(participantUpdate, race2.getState()));
                            break;
                        case DURING:
                            // During the race a coroutine follows the participant, stored in
                            // participantJob so the next pair can cancel it.
                            rankingViewModel.participantJob = BuildersKt.launch(ViewModelKt.getViewModelScope(rankingViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ParticipantRaceJob(rankingViewModel, participant, race2, null));
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
