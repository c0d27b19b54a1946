package app.dao;

import lazy.LazyHolder;

import adapter.DaoFactory;

import adapter.DaoFactoryWithIndex;

import persistence.DispatcherPolicy;

import providers.DaoProvider;

import lazy.LazyFactory;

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
