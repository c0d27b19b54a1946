package app.dao;

import core.LazyHolder;

import daos.DaoFactory;

import daos.DaoFactoryWithIndex;

import persistence.DispatcherPolicy;

import providers.DaoProvider;

import util.LazyFactory;

/**
 * Tracking DAOs over one DispatcherPolicy. The flow delegate is built only when first read, and
 * trackingDao is built here.
 */
public final class TrackingDaos {
    public final LazyHolder trackingFlow$delegate;
    public final DispatcherPolicy type;
    public final DaoFactoryWithIndex trackingDao;

    public TrackingDaos(DispatcherPolicy dispatcherPolicy) {
        this.trackingFlow$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 11));
        this.type = dispatcherPolicy;
        this.trackingDao = new DaoFactoryWithIndex(dispatcherPolicy, this, 10);
        new DaoFactory(dispatcherPolicy, 14);
    }
}
