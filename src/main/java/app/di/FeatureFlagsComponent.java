/*
 * Supplies a Class-keyed map of Boolean values built from a fixed list of class-name strings, and
 * keeps the ApplicationComponent and ServiceFactory it was created from. featureFlags() builds a
 * fresh map on every call. The strings go into a Guava ImmutableMap, then through
 * ViewModelKeys.byClassName and LazyClassKeyMap.of to reach the declared Map<Class<?>, Boolean>
 * type. A ServiceFactory must already exist before this object can be constructed, because the
 * constructor takes one.
 */
package app.di;

import builders.ActivityBuilderEntryPoint;

import com.google.common.collect.ImmutableMap;

import component.ComponentMarker;

import dagger.internal.LazyClassKeyMap;

import di.ViewModelKeys;

import gg.ActivityInjector;

import host.HostInjector;

import viewmodel.ActivityFactoryEntryPoint;
import viewmodel.ActivityKeysEntryPoint;

import java.util.Map;

public final class FeatureFlagsComponent implements ActivityFactoryEntryPoint, ActivityKeysEntryPoint, ActivityBuilderEntryPoint,
        ComponentMarker, ActivityInjector, HostInjector {
    public final ApplicationComponent applicationComponent;
    /**
     * Stored as given. Nothing here checks that it was built from the same ApplicationComponent as
     * the field above.
     */
    public final ServiceFactory serviceFactory;
    /**
     * Self reference, set by the field initialiser before the constructor body runs, matching the
     * self fields in ApplicationComponent and ServiceFactory.
     */
    public final FeatureFlagsComponent featureFlagsComponent = this;

    public FeatureFlagsComponent(ApplicationComponent applicationComponent,
                          ServiceFactory serviceFactory) {
        this.applicationComponent = applicationComponent;
        this.serviceFactory = serviceFactory;

    }

    @Override
    public Map<Class<?>, Boolean> featureFlags() {
        // Builds the key map; every entry maps to TRUE.
        ImmutableMap.Builder<String, Boolean> builder = ImmutableMap.builderWithExpectedSize(69);
        // Because every value is TRUE, the map acts as a set of listed keys: a class that is not
        // listed has no entry at all, rather than a FALSE value.
        Boolean enabled = Boolean.TRUE;
        builder.put("Hf.e", enabled);
        builder.put("Kf.f", enabled);
        builder.put("zg.k", enabled);
        builder.put("Cg.x", enabled);
        builder.put("zg.t", enabled);
        builder.put("Lf.d", enabled);
        builder.put("Mf.g", enabled);
        builder.put("Dh.o", enabled);
        builder.put("Of.h", enabled);
        builder.put("Pf.v", enabled);
        builder.put("Rf.k", enabled);
        builder.put("Qf.s", enabled);
        builder.put("Tf.m", enabled);
        builder.put("Uf.t", enabled);
        builder.put("Zf.D", enabled);
        builder.put("wg.l", enabled);
        builder.put("xg.i", enabled);
        builder.put("bg.i", enabled);
        builder.put("cg.j", enabled);
        builder.put("Eh.B", enabled);
        builder.put("gg.D", enabled);
        builder.put("hg.j", enabled);
        builder.put("ig.l", enabled);
        builder.put("mg.l", enabled);
        builder.put("lg.d", enabled);
        builder.put("ng.g", enabled);
        builder.put("og.T", enabled);
        builder.put("Mg.f", enabled);
        builder.put("Og.q", enabled);
        builder.put("Og.D", enabled);
        builder.put("Og.N", enabled);
        builder.put("Og.X", enabled);
        builder.put("Og.e0", enabled);
        builder.put("Og.l0", enabled);
        builder.put("Og.v0", enabled);
        builder.put("Pg.q", enabled);
        builder.put("Kg.N", enabled);
        builder.put("Rg.j", enabled);
        builder.put("Fh.l", enabled);
        builder.put("Ug.g", enabled);
        builder.put("Vg.k", enabled);
        builder.put("Fg.k", enabled);
        builder.put("Dg.W", enabled);
        builder.put("Xg.k", enabled);
        builder.put("Wg.E", enabled);
        builder.put("ah.F", enabled);
        builder.put("bh.i", enabled);
        builder.put("Tg.e", enabled);
        builder.put("Yf.j", enabled);
        builder.put("wg.K", enabled);
        builder.put("Wg.S", enabled);
        builder.put("dh.l", enabled);
        builder.put("ch.z", enabled);
        builder.put("gh.e", enabled);
        builder.put("hh.s", enabled);
        builder.put("qh.c", enabled);
        builder.put("rh.i", enabled);
        builder.put("sh.c", enabled);
        builder.put("fh.p", enabled);
        builder.put("uh.A", enabled);
        builder.put("vh.k", enabled);
        builder.put("vh.m", enabled);
        builder.put("xh.j", enabled);
        builder.put("zh.P", enabled);
        builder.put("Dh.O", enabled);
        builder.put("Eh.r1", enabled);
        builder.put("Jg.w", enabled);
        builder.put("Hh.i", enabled);
        builder.put("Gh.I", enabled);
        // build() makes the map unmodifiable and keeps insertion order as its iteration order.
        ImmutableMap<String, Boolean> keys = builder.build();
        return LazyClassKeyMap.of(ViewModelKeys.byClassName(keys));
    }
}
