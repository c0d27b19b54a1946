package app.dao;

import lazy.LazyHolder;

import adapter.DaoFactory;

import adapter.DaoFactoryWithIndex;

import persistence.DispatcherPolicy;

import providers.DaoProvider;

import lazy.LazyFactory;

/**
 * Settings DAOs over one DispatcherPolicy. The settings flow delegate is built only when first
 * read, and settingsDao is built here.
 */
public final class SettingsDaos {
    public final LazyHolder settingsFlow$delegate;
    public final DispatcherPolicy statement;
    public final DaoFactoryWithIndex settingsDao;

    public SettingsDaos(DispatcherPolicy dispatcherPolicy) {
        this.settingsFlow$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 8));
        this.statement = dispatcherPolicy;
        this.settingsDao = new DaoFactoryWithIndex(dispatcherPolicy, this, 8);
        new DaoFactory(dispatcherPolicy, 11);
    }
}
