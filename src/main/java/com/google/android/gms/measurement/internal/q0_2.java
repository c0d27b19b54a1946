/*
 * Each instance is one insert, built with a kind code, the DAO that owns the write and the entity,
 * and run later through call(). call() casts the DAO to the class its kind names, inserts inside a
 * transaction and returns Unit.INSTANCE, so a Kotlin caller waiting on the Callable gets a Unit;
 * an unknown kind throws instead of writing.
 */
package com.google.android.gms.measurement.internal;

import app.dao.EventRepository;
import app.dao.FavouriteEventsDao;
import app.dao.GpsSessionDao;
import app.dao.LivePassingDao;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * The app's DAO write tasks, one per kind (R8 merged them into this class): each inserts its
 * entity through the owning DAO's insert adapter inside one transaction, so a failed insert rolls
 * back. Kind 7 writes an event's settings, 17 the favourite events cache, 18 the GPS session, 21 a live
 * passing.
 */
public final class q0_2 implements Callable<Object> {
    public final int kind;
    public final Object dao;
    public final Object entity;

    /**
     * Nothing is checked here: a DAO or entity that does not match the kind fails only when call()
     * casts it.
     */
    public q0_2(int kind, Object dao, Object entity, boolean unused) {
        this.kind = kind;
        this.dao = dao;
        this.entity = entity;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 7: {
                final EventRepository _dao = (EventRepository) dao;
                // beginTransaction stays outside the try, so endTransaction in finally runs only
                // for a transaction that was begun.
                _dao.__db.beginTransaction();
                try {
                    _dao.__insertAdapterOfEventEntity.insert(entity);
                    // Reached only when the insert returned; a throwing insert skips it and the
                    // transaction ends unmarked.
                    _dao.__db.setTransactionSuccessful();
                } finally {
                    _dao.__db.endTransaction();
                }
                return Unit.INSTANCE;
            }
            case 17: {
                final FavouriteEventsDao _dao = (FavouriteEventsDao) dao;
                _dao.database.beginTransaction();
                try {
                    _dao.favouriteEventDao.insert(entity);
                    _dao.database.setTransactionSuccessful();
                } finally {
                    _dao.database.endTransaction();
                }
                return Unit.INSTANCE;
            }
            case 18: {
                final GpsSessionDao _dao = (GpsSessionDao) dao;
                _dao.gpsSessionDao.beginTransaction();
                try {
                    // An entity that is not a GpsLiveTrackingSession throws here, inside the try,
                    // so the finally still ends the transaction.
                    _dao.gpsTypeDao.insert((app.event.display.GpsLiveTrackingSession) entity);
                    _dao.gpsSessionDao.setTransactionSuccessful();
                } finally {
                    _dao.gpsSessionDao.endTransaction();
                }
                return Unit.INSTANCE;
            }
            case 21: {
                final LivePassingDao _dao = (LivePassingDao) dao;
                _dao.database.beginTransaction();
                try {
                    _dao.passingDao.insert(entity);
                    _dao.database.setTransactionSuccessful();
                } finally {
                    _dao.database.endTransaction();
                }
                return Unit.INSTANCE;
            }
            default:
                // For example, kind 5 throws "No write task of kind 5".
                throw new IllegalArgumentException("No write task of kind " + kind);
        }
    }
}
