/*
 * Maps events between the event table and Event objects, and runs the event reads and writes as
 * coroutine or LiveData calls. The constructor wires lazy converter holders and statement adapters
 * from one database object, which it keeps in the field named query. bindEvent writes an event
 * into a statement by position, and readEvent builds one from a cursor row by column name.
 * saveEvent and saveEvents try an insert through overlayDao's primary adapter, and on a conflict
 * that passes the unique check they update through its fallback. The two overlay-type helpers turn
 * DynamicOverlayType to and from its stored name.
 */
package app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;
import app.typeconverter.EventAdapter;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import nu.veldezo.event_core.data.db.Columns;
import nu.veldezo.event_core.data.model.Event;
import nu.veldezo.event_core.data.model.Icon;
import nu.veldezo.event_core.data.model.Race;
import nu.veldezo.event_core.data.model.RaceState;

import lazy.LazyHolder;

import adapter.DaoFactory;
import adapter.DaoFactoryWithIndex;

import adapter.OverlayRepository;

import kotlin.NoWhenBranchMatchedException;

import nu.veldezo.event_core.data.model.DynamicOverlayType;

import persistence.DispatcherPolicy;

import providers.DaoProvider;

import upsert.FallbackInserter;

import lazy.LazyFactory;

public final class EventDaos {
    public final LazyHolder favouriteEvents$delegate;
    public final LazyHolder eventParticipants$delegate;
    public final DispatcherPolicy query;
    public final DaoFactoryWithIndex database;
    public final DaoFactory participantDao;
    public final FallbackInserter overlayDao;

    public EventDaos(DispatcherPolicy dispatcherPolicy) {
        // favouriteEvents$delegate and eventParticipants$delegate hold the EventAdapter and
        // EventListConverter that bindEvent and readEvent cast them to; their values are fetched
        // through getValue on each bind or read.
        this.favouriteEvents$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 4));
        this.eventParticipants$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 5));
        this.query = dispatcherPolicy;
        this.database = new DaoFactoryWithIndex(dispatcherPolicy, this, 0);
        new DaoFactory(dispatcherPolicy, 17);
        this.participantDao = new DaoFactory(dispatcherPolicy, 8);
        new DaoFactory(dispatcherPolicy, 9);
        // saveEvents and EventUpsertTask cast primary to DaoFactoryWithIndex and fallback to
        // OverlayRepository, so these two argument types must stay as built here.
        this.overlayDao = new FallbackInserter(6, new DaoFactoryWithIndex(dispatcherPolicy, this, 1), new OverlayRepository(dispatcherPolicy, this, 3));
    }

    /**
     * Gives the stored name of each overlay type. A null type makes the enum switch throw
     * NullPointerException, and a constant without a case throws NoWhenBranchMatchedException.
     */
    public static final String overlayTypeToString(EventDaos daos, DynamicOverlayType type) {
        switch (type) {
            case TRACX:
                return "TRACX";
            case JUICHMOMENT:
                return "JUICHMOMENT";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Reverse of overlayTypeToString with exact, case-sensitive matching: "TRACX" gives TRACX,
     * while "tracx" throws IllegalArgumentException with the value in its message. A null value
     * throws NullPointerException from equals.
     */
    public static final DynamicOverlayType stringToOverlayType(EventDaos daos, String value) {
        if (value.equals("TRACX")) {
            return DynamicOverlayType.TRACX;
        }
        if (!value.equals("JUICHMOMENT")) {
            throw new IllegalArgumentException("Can't convert value to enum, unknown value: ".concat(value));
        }
        return DynamicOverlayType.JUICHMOMENT;
    }

    // The event table's columns in the order the insert and update statements bind them.
    public static final String COLUMNS = "`id`,`name`,`city`,`country`,`date`,`datePeriod`,`description`,`state`,`latitude`,`longitude`,`icon`,`logoUrl`,`headerUrl`,`backgroundUrl`,`scheduleUrl`,`resultsUrl`,`timelineTitle`,`timelineText`,`timelineImage`,`trackingTitle`,`trackingText`,`trackingImage`,`participantCount`,`hideActionButton`,`hidesNationality`,`featureKey`,`closeChannelId`,`application`,`races`,`settings`,`isFavourite`";
    /**
     * Same columns in the same order as COLUMNS, each as an assignment placeholder, so binding
     * indexes 1 to 31 line up with bindEvent. A new column must be added to both strings and to
     * bindEvent at the same position.
     */
    public static final String SET_COLUMNS = "`id` = ?,`name` = ?,`city` = ?,`country` = ?,`date` = ?,`datePeriod` = ?,`description` = ?,`state` = ?,`latitude` = ?,`longitude` = ?,`icon` = ?,`logoUrl` = ?,`headerUrl` = ?,`backgroundUrl` = ?,`scheduleUrl` = ?,`resultsUrl` = ?,`timelineTitle` = ?,`timelineText` = ?,`timelineImage` = ?,`trackingTitle` = ?,`trackingText` = ?,`trackingImage` = ?,`participantCount` = ?,`hideActionButton` = ?,`hidesNationality` = ?,`featureKey` = ?,`closeChannelId` = ?,`application` = ?,`races` = ?,`settings` = ?,`isFavourite` = ?";

    /**
     * Built once, then used by bindEvent to write the race list and by readEvent to parse it back
     * as a List of Race.
     */
    private static final java.lang.reflect.Type RACES = EventListConverter.listOf(Race.class);

    /**
     * Binds an event to columns 1 to 31 in COLUMNS order, for both insert adapters (indexes 0 and
     * 1) and the update adapter (index 3, which binds the id again as 32). The application goes
     * through EventAdapter, the date, races and settings through EventListConverter.
     */
    public final void bindEvent(SupportSQLiteStatement statement, Event entity) {
        // The converters are fetched from the lazy holders on every call; the constructor only
        // creates the holders.
        final EventAdapter adapter = (EventAdapter) favouriteEvents$delegate.getValue();
        final EventListConverter converter = (EventListConverter) eventParticipants$delegate.getValue();
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        Columns.bindText(statement, 3, entity.getCity());
        Columns.bindText(statement, 4, entity.getCountry());
        Columns.bindText(statement, 5, converter.fromZonedDateTime(entity.getDate()));
        Columns.bindText(statement, 6, entity.getDatePeriod());
        Columns.bindText(statement, 7, entity.getDescription());
        // The state is stored as its enum name and read back with RaceState.valueOf, so renaming a
        // RaceState constant makes rows written earlier throw IllegalArgumentException on read.
        statement.bindString(8, entity.getState().name());
        Columns.bindDouble(statement, 9, entity.getLatitude());
        Columns.bindDouble(statement, 10, entity.getLongitude());
        // A missing icon is stored as null, and readEvent maps a null column back to a null icon
        // instead of calling Icon.valueOf.
        Columns.bindText(statement, 11, entity.getIcon() == null ? null : entity.getIcon().name());
        Columns.bindText(statement, 12, entity.getLogoUrl());
        Columns.bindText(statement, 13, entity.getHeaderUrl());
        Columns.bindText(statement, 14, entity.getBackgroundUrl());
        Columns.bindText(statement, 15, entity.getScheduleUrl());
        Columns.bindText(statement, 16, entity.getResultsUrl());
        Columns.bindText(statement, 17, entity.getTimelineTitle());
        Columns.bindText(statement, 18, entity.getTimelineText());
        Columns.bindText(statement, 19, entity.getTimelineImage());
        Columns.bindText(statement, 20, entity.getTrackingTitle());
        Columns.bindText(statement, 21, entity.getTrackingText());
        Columns.bindText(statement, 22, entity.getTrackingImage());
        Columns.bindLong(statement, 23, entity.getParticipantCount());
        // The three booleans (here, 25 and 31) are stored as 1 or 0 and read back with
        // Columns.booleanValue.
        statement.bindLong(24, entity.getHideActionButton() ? 1L : 0L);
        statement.bindLong(25, entity.getHidesNationality() ? 1L : 0L);
        Columns.bindText(statement, 26, entity.getFeatureKey());
        Columns.bindText(statement, 27, entity.getCloseChannelId());
        Columns.bindText(statement, 28, adapter.toJson(entity.getApplication(), Event.Application.class));
        // Races are bound with bindString rather than the Columns helper, and readEvent reads this
        // column with requireText.
        statement.bindString(29, converter.toJson(entity.getRaces(), RACES));
        Columns.bindText(statement, 30, converter.format(entity.getSettings()));
        statement.bindLong(31, entity.isFavourite() ? 1L : 0L);
    }

    /**
     * Builds an Event from the cursor's current row. The caller must position the cursor first, as
     * getById and observeById do with moveToFirst. The constructor arguments follow the same order
     * as COLUMNS.
     */
    public final Event readEvent(Cursor cursor) {
        final EventAdapter adapter = (EventAdapter) favouriteEvents$delegate.getValue();
        final EventListConverter converter = (EventListConverter) eventParticipants$delegate.getValue();
        final String icon = Columns.text(cursor, "icon");
        // The races JSON is parsed with the same RACES type that bindEvent writes with, before the
        // Event is built.
        final List<Race> races = converter.fromJson(Columns.requireText(cursor, "races"), RACES);
        return new Event(
                Columns.longValue(cursor, "id"),
                Columns.requireText(cursor, "name"),
                Columns.text(cursor, "city"),
                Columns.text(cursor, "country"),
                converter.toZonedDateTime(Columns.text(cursor, "date")),
                Columns.text(cursor, "datePeriod"),
                Columns.text(cursor, "description"),
                RaceState.valueOf(Columns.requireText(cursor, "state")),
                Columns.doubleOrNull(cursor, "latitude"),
                Columns.doubleOrNull(cursor, "longitude"),
                icon == null ? null : Icon.valueOf(icon),
                Columns.text(cursor, "logoUrl"),
                Columns.text(cursor, "headerUrl"),
                Columns.text(cursor, "backgroundUrl"),
                Columns.text(cursor, "scheduleUrl"),
                Columns.text(cursor, "resultsUrl"),
                Columns.text(cursor, "timelineTitle"),
                Columns.text(cursor, "timelineText"),
                Columns.text(cursor, "timelineImage"),
                Columns.text(cursor, "trackingTitle"),
                Columns.text(cursor, "trackingText"),
                Columns.text(cursor, "trackingImage"),
                Columns.intOrNull(cursor, "participantCount"),
                Columns.booleanValue(cursor, "hideActionButton"),
                Columns.booleanValue(cursor, "hidesNationality"),
                Columns.text(cursor, "featureKey"),
                Columns.text(cursor, "closeChannelId"),
                adapter.fromJson(Columns.text(cursor, "application"), Event.Application.class),
                races,
                converter.parse(Columns.text(cursor, "settings")),
                Columns.booleanValue(cursor, "isFavourite"));
    }

    /**
     * Stores the event, or rewrites the stored one with the same id (EventUpsertTask variant 1).
     */
    public Object saveEvent(Event event, Continuation<? super Unit> $completion) {
        // The true flag makes Room run the task on its transaction executor; the task then opens
        // its own transaction around the insert-or-update.
        return CoroutinesRoom.execute(query, true, new EventUpsertTask(this, event, 1), $completion);
    }

    /**
     * Stores or rewrites each event the way saveEvent does, all in one transaction.
     */
    public Object saveEvents(final List<Event> events, Continuation<? super Unit> $completion) {
        // All events share one transaction. An exception that is not a unique conflict leaves it
        // unmarked, so endTransaction rolls back the events already written in this call. An empty
        // list commits nothing and returns Unit.
        return CoroutinesRoom.execute(query, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                query.beginTransaction();
                try {
                    for (Event event : events) {
                        try {
                            ((DaoFactoryWithIndex) overlayDao.primary).insert(event);
                        } catch (SQLiteConstraintException e) {
                            // The unique check decides whether the update runs; these are the same
                            // steps as EventUpsertTask's default branch.
                            FallbackInserter.checkUniqueConstraint(e);
                            ((OverlayRepository) overlayDao.fallback).update(event);
                        }
                    }
                    query.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    query.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Reads the event with this id once, off the calling thread. A cancelled coroutine cancels the
     * query through the signal.
     */
    public Object getById(long eventId, Continuation<? super Event> $completion) {
        final String _sql = "SELECT * FROM event WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, eventId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(query, false, _cancellationSignal, new Callable<Event>() {
            @Override
            public Event call() {
                final Cursor _cursor = DBUtil.query(query, _statement, false, null);
                try {
                    // moveToFirst picks the first matching row; when no row matches, the result is
                    // null rather than an exception.
                    return _cursor.moveToFirst() ? readEvent(_cursor) : null;
                } finally {
                    _cursor.close();
                    // The one-shot statement goes back to Room's pool here, after its single read.
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * The stored event, or null while there is none with this id.
     */
    public LiveData<Event> observeById(long eventId) {
        final String _sql = "SELECT * FROM event WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, eventId);
        // The LiveData re-runs this callable whenever the event table changes and reuses the same
        // bound statement each time, so the statement is released only in finalize.
        return query.getInvalidationTracker().createLiveData(new String[] {"event"}, false, new Callable<Event>() {
            @Override
            public Event call() {
                final Cursor _cursor = DBUtil.query(query, _statement, false, null);
                try {
                    return _cursor.moveToFirst() ? readEvent(_cursor) : null;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
