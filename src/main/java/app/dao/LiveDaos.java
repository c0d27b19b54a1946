package app.dao;

import lazy.LazyHolder;

import adapter.DaoFactory;

import adapter.DaoFactoryWithIndex;

import persistence.DispatcherPolicy;

import providers.DaoProvider;

import lazy.LazyFactory;

/**
 * Groups the live DAOs over one DispatcherPolicy. Both flow delegates are built only when first
 * read, and passingDao is built here.
 */
public final class LiveDaos {
    public final LazyHolder liveFlow$delegate;
    public final LazyHolder passingFlow$delegate;
    public final DispatcherPolicy query;
    public final DaoFactoryWithIndex passingDao;

    public LiveDaos(DispatcherPolicy dispatcherPolicy) {
        this.liveFlow$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 6));
        this.passingFlow$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 7));
        this.query = dispatcherPolicy;
        this.passingDao = new DaoFactoryWithIndex(dispatcherPolicy, this, 7);
        new DaoFactory(dispatcherPolicy, 10);
    }
}
