package app.dao;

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

/**
 * Holds the event DAOs built on one DispatcherPolicy. The two flow delegates are built on first
 * use. The other DAOs are built here.
 */
public final class EventDaos {
    public final LazyHolder favouriteEvents$delegate;
    public final LazyHolder eventParticipants$delegate;
    public final DispatcherPolicy query;
    public final DaoFactoryWithIndex database;
    public final DaoFactory participantDao;
    public final FallbackInserter overlayDao;

    public EventDaos(DispatcherPolicy dispatcherPolicy) {
        this.favouriteEvents$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 4));
        this.eventParticipants$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 5));
        this.query = dispatcherPolicy;
        this.database = new DaoFactoryWithIndex(dispatcherPolicy, this, 0);
        new DaoFactory(dispatcherPolicy, 17);
        this.participantDao = new DaoFactory(dispatcherPolicy, 8);
        new DaoFactory(dispatcherPolicy, 9);
        // overlayDao pairs an EventDao insert with an OverlayRepository update. EventUpsertTask
        // uses this pair as its upsert.
        this.overlayDao = new FallbackInserter(6, new DaoFactoryWithIndex(dispatcherPolicy, this, 1), new OverlayRepository(dispatcherPolicy, this, 3));
    }

    /**
     * Stores the constant's name as text. A constant with no case here throws
     * NoWhenBranchMatchedException when written.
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
     * Inverse of overlayTypeToString. Matching is exact and case-sensitive, so "tracx" or ""
     * throws IllegalArgumentException, and null throws NullPointerException.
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
}
