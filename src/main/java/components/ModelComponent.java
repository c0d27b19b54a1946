/*
 * Builds the ViewModel providers of one component and hands callers its two lookup maps. The
 * constructor stores the application component, the ServiceFactory and the SavedStateHandle, then
 * creates one SwitchingProvider per ViewModel, passing both components and a case number. That
 * number is the only thing setting one provider apart from another. getHiltViewModelMap pairs each
 * provider with a string key, runs that map through ViewModelKeys.byClassName and wraps the result
 * in LazyClassKeyMap, which answers lookups by Class. The assisted map is empty, so every
 * ViewModel here comes through the plain map.
 */
package components;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.di.ApplicationComponent;
import app.di.ServiceFactory;
import app.di.SwitchingProvider;

import com.google.common.collect.ImmutableMap;

import component.ComponentMarker;

import dagger.internal.LazyClassKeyMap;
import dagger.internal.Provider;

import di.ViewModelKeys;

import injection.ModelEntryPoint;

import java.util.Collections;
import java.util.Map;

/**
 * ViewModel-level component: one per ViewModel being created, holding that ViewModel's
 * SavedStateHandle. Its 69 providers are SwitchingProvider cases 0 to 68, unscoped, so each get()
 * builds a new ViewModel; each is named after its class's key in FeatureFlagsComponent.
 */
public final class ModelComponent implements ModelEntryPoint, ComponentMarker {
    /** The application component; SwitchingProvider reads its singleton providers through it. */
    public final ApplicationComponent component;
    public final ServiceFactory retained;
    /**
     * Final and set once, so every ViewModel this component's providers build is handed the same
     * handle.
     */
    public final SavedStateHandle savedStateHandle;
    /**
     * Java runs field initialisers before the rest of the constructor body, so this is already set
     * when the providers below are created.
     */
    public final ModelComponent modelComponent = this;
    /**
     * One provider per ViewModel. Each field's name is its map key with the dot dropped, as hfE
     * for Hf.e, and Lower or Upper tells Dh.o and Dh.O apart. The field order matches both the
     * case numbers in the constructor and the put order in getHiltViewModelMap.
     */
    public final Provider<Object> hfEProvider;
    public final Provider<Object> kfFProvider;
    public final Provider<Object> zgKProvider;
    public final Provider<Object> cgXProvider;
    public final Provider<Object> zgTProvider;
    public final Provider<Object> lfDProvider;
    public final Provider<Object> mfGProvider;
    public final Provider<Object> dhLowerOProvider;
    public final Provider<Object> ofHProvider;
    public final Provider<Object> pfVProvider;
    public final Provider<Object> rfKProvider;
    public final Provider<Object> qfSProvider;
    public final Provider<Object> tfMProvider;
    public final Provider<Object> ufTProvider;
    public final Provider<Object> zfDProvider;
    public final Provider<Object> wgLProvider;
    public final Provider<Object> xgIProvider;
    public final Provider<Object> bgIProvider;
    public final Provider<Object> cgJProvider;
    public final Provider<Object> ehBProvider;
    public final Provider<Object> ggDProvider;
    public final Provider<Object> hgJProvider;
    public final Provider<Object> igLProvider;
    public final Provider<Object> mgLProvider;
    public final Provider<Object> lgDProvider;
    public final Provider<Object> ngGProvider;
    public final Provider<Object> ogTProvider;
    public final Provider<Object> mgFProvider;
    public final Provider<Object> ogQProvider;
    public final Provider<Object> ogDProvider;
    public final Provider<Object> ogNProvider;
    public final Provider<Object> ogXProvider;
    public final Provider<Object> ogE0Provider;
    public final Provider<Object> ogL0Provider;
    public final Provider<Object> ogV0Provider;
    public final Provider<Object> pgQProvider;
    public final Provider<Object> kgNProvider;
    public final Provider<Object> rgJProvider;
    public final Provider<Object> fhLProvider;
    public final Provider<Object> ugGProvider;
    public final Provider<Object> vgKProvider;
    public final Provider<Object> fgKProvider;
    public final Provider<Object> dgWProvider;
    public final Provider<Object> xgKProvider;
    public final Provider<Object> wgEProvider;
    public final Provider<Object> ahFProvider;
    public final Provider<Object> bhIProvider;
    public final Provider<Object> tgEProvider;
    public final Provider<Object> yfJProvider;
    public final Provider<Object> wgKProvider;
    public final Provider<Object> wgSProvider;
    public final Provider<Object> dhLProvider;
    public final Provider<Object> chZProvider;
    public final Provider<Object> ghEProvider;
    public final Provider<Object> hhSProvider;
    public final Provider<Object> qhCProvider;
    public final Provider<Object> rhIProvider;
    public final Provider<Object> shCProvider;
    public final Provider<Object> fhPProvider;
    public final Provider<Object> uhAProvider;
    public final Provider<Object> vhKProvider;
    public final Provider<Object> vhMProvider;
    public final Provider<Object> xhJProvider;
    public final Provider<Object> zhPProvider;
    /**
     * Its key Dh.O differs from dhLowerOProvider's key Dh.o only in case. Keys are compared as
     * exact strings, so the two remain separate entries.
     */
    public final Provider<Object> dhUpperOProvider;
    public final Provider<Object> ehR1Provider;
    public final Provider<Object> jgWProvider;
    public final Provider<Object> hhIProvider;
    public final Provider<Object> ghIProvider;

    /**
     * Only stores state and creates providers: no provider's get() is called here.
     */
    public ModelComponent(ApplicationComponent component, ServiceFactory retained, SavedStateHandle savedStateHandle) {
        // These three are assigned before the first SwitchingProvider receives this, so no
        // provider created below is handed a component with them still unassigned.
        this.component = component;
        this.retained = retained;
        this.savedStateHandle = savedStateHandle;
        // The last argument is the case number, 0 to 68, each used once. SwitchingProvider's
        // handling of that number decides what a provider builds, so renumbering or swapping a
        // line here changes which ViewModel a map key yields.
        this.hfEProvider = new SwitchingProvider<>(component, this, 0);
        this.kfFProvider = new SwitchingProvider<>(component, this, 1);
        this.zgKProvider = new SwitchingProvider<>(component, this, 2);
        this.cgXProvider = new SwitchingProvider<>(component, this, 3);
        this.zgTProvider = new SwitchingProvider<>(component, this, 4);
        this.lfDProvider = new SwitchingProvider<>(component, this, 5);
        this.mfGProvider = new SwitchingProvider<>(component, this, 6);
        this.dhLowerOProvider = new SwitchingProvider<>(component, this, 7);
        this.ofHProvider = new SwitchingProvider<>(component, this, 8);
        this.pfVProvider = new SwitchingProvider<>(component, this, 9);
        this.rfKProvider = new SwitchingProvider<>(component, this, 10);
        this.qfSProvider = new SwitchingProvider<>(component, this, 11);
        this.tfMProvider = new SwitchingProvider<>(component, this, 12);
        this.ufTProvider = new SwitchingProvider<>(component, this, 13);
        this.zfDProvider = new SwitchingProvider<>(component, this, 14);
        this.wgLProvider = new SwitchingProvider<>(component, this, 15);
        this.xgIProvider = new SwitchingProvider<>(component, this, 16);
        this.bgIProvider = new SwitchingProvider<>(component, this, 17);
        this.cgJProvider = new SwitchingProvider<>(component, this, 18);
        this.ehBProvider = new SwitchingProvider<>(component, this, 19);
        this.ggDProvider = new SwitchingProvider<>(component, this, 20);
        this.hgJProvider = new SwitchingProvider<>(component, this, 21);
        this.igLProvider = new SwitchingProvider<>(component, this, 22);
        this.mgLProvider = new SwitchingProvider<>(component, this, 23);
        this.lgDProvider = new SwitchingProvider<>(component, this, 24);
        this.ngGProvider = new SwitchingProvider<>(component, this, 25);
        this.ogTProvider = new SwitchingProvider<>(component, this, 26);
        this.mgFProvider = new SwitchingProvider<>(component, this, 27);
        this.ogQProvider = new SwitchingProvider<>(component, this, 28);
        this.ogDProvider = new SwitchingProvider<>(component, this, 29);
        this.ogNProvider = new SwitchingProvider<>(component, this, 30);
        this.ogXProvider = new SwitchingProvider<>(component, this, 31);
        this.ogE0Provider = new SwitchingProvider<>(component, this, 32);
        this.ogL0Provider = new SwitchingProvider<>(component, this, 33);
        this.ogV0Provider = new SwitchingProvider<>(component, this, 34);
        this.pgQProvider = new SwitchingProvider<>(component, this, 35);
        this.kgNProvider = new SwitchingProvider<>(component, this, 36);
        this.rgJProvider = new SwitchingProvider<>(component, this, 37);
        this.fhLProvider = new SwitchingProvider<>(component, this, 38);
        this.ugGProvider = new SwitchingProvider<>(component, this, 39);
        this.vgKProvider = new SwitchingProvider<>(component, this, 40);
        this.fgKProvider = new SwitchingProvider<>(component, this, 41);
        this.dgWProvider = new SwitchingProvider<>(component, this, 42);
        this.xgKProvider = new SwitchingProvider<>(component, this, 43);
        this.wgEProvider = new SwitchingProvider<>(component, this, 44);
        this.ahFProvider = new SwitchingProvider<>(component, this, 45);
        this.bhIProvider = new SwitchingProvider<>(component, this, 46);
        this.tgEProvider = new SwitchingProvider<>(component, this, 47);
        this.yfJProvider = new SwitchingProvider<>(component, this, 48);
        this.wgKProvider = new SwitchingProvider<>(component, this, 49);
        this.wgSProvider = new SwitchingProvider<>(component, this, 50);
        this.dhLProvider = new SwitchingProvider<>(component, this, 51);
        this.chZProvider = new SwitchingProvider<>(component, this, 52);
        this.ghEProvider = new SwitchingProvider<>(component, this, 53);
        this.hhSProvider = new SwitchingProvider<>(component, this, 54);
        this.qhCProvider = new SwitchingProvider<>(component, this, 55);
        this.rhIProvider = new SwitchingProvider<>(component, this, 56);
        this.shCProvider = new SwitchingProvider<>(component, this, 57);
        this.fhPProvider = new SwitchingProvider<>(component, this, 58);
        this.uhAProvider = new SwitchingProvider<>(component, this, 59);
        this.vhKProvider = new SwitchingProvider<>(component, this, 60);
        this.vhMProvider = new SwitchingProvider<>(component, this, 61);
        this.xhJProvider = new SwitchingProvider<>(component, this, 62);
        this.zhPProvider = new SwitchingProvider<>(component, this, 63);
        this.dhUpperOProvider = new SwitchingProvider<>(component, this, 64);
        this.ehR1Provider = new SwitchingProvider<>(component, this, 65);
        this.jgWProvider = new SwitchingProvider<>(component, this, 66);
        this.hhIProvider = new SwitchingProvider<>(component, this, 67);
        // Adding a provider means a new field, the next case number (69) and a matching put in
        // getHiltViewModelMap.
        this.ghIProvider = new SwitchingProvider<>(component, this, 68);
    }

    /** The providers by ViewModel class, in the order of FeatureFlagsComponent's keys. */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
        // 69 is only a capacity hint and matches the 69 puts below; a wrong value costs resizing,
        // not correctness.
        ImmutableMap.Builder<String, Object> builder = ImmutableMap.builderWithExpectedSize(69);
        // Keys must be unique: ImmutableMap.Builder.build throws IllegalArgumentException on a
        // repeated key. Comparison is case-sensitive, so a pair like Dh.o and Dh.O is allowed.
        builder.put("Hf.e", hfEProvider);
        builder.put("Kf.f", kfFProvider);
        builder.put("zg.k", zgKProvider);
        builder.put("Cg.x", cgXProvider);
        builder.put("zg.t", zgTProvider);
        builder.put("Lf.d", lfDProvider);
        builder.put("Mf.g", mfGProvider);
        builder.put("Dh.o", dhLowerOProvider);
        builder.put("Of.h", ofHProvider);
        builder.put("Pf.v", pfVProvider);
        builder.put("Rf.k", rfKProvider);
        builder.put("Qf.s", qfSProvider);
        builder.put("Tf.m", tfMProvider);
        builder.put("Uf.t", ufTProvider);
        builder.put("Zf.D", zfDProvider);
        builder.put("wg.l", wgLProvider);
        builder.put("xg.i", xgIProvider);
        builder.put("bg.i", bgIProvider);
        builder.put("cg.j", cgJProvider);
        builder.put("Eh.B", ehBProvider);
        builder.put("gg.D", ggDProvider);
        builder.put("hg.j", hgJProvider);
        builder.put("ig.l", igLProvider);
        builder.put("mg.l", mgLProvider);
        builder.put("lg.d", lgDProvider);
        builder.put("ng.g", ngGProvider);
        builder.put("og.T", ogTProvider);
        builder.put("Mg.f", mgFProvider);
        builder.put("Og.q", ogQProvider);
        builder.put("Og.D", ogDProvider);
        builder.put("Og.N", ogNProvider);
        builder.put("Og.X", ogXProvider);
        builder.put("Og.e0", ogE0Provider);
        builder.put("Og.l0", ogL0Provider);
        builder.put("Og.v0", ogV0Provider);
        builder.put("Pg.q", pgQProvider);
        builder.put("Kg.N", kgNProvider);
        builder.put("Rg.j", rgJProvider);
        builder.put("Fh.l", fhLProvider);
        builder.put("Ug.g", ugGProvider);
        builder.put("Vg.k", vgKProvider);
        builder.put("Fg.k", fgKProvider);
        builder.put("Dg.W", dgWProvider);
        builder.put("Xg.k", xgKProvider);
        builder.put("Wg.E", wgEProvider);
        builder.put("ah.F", ahFProvider);
        builder.put("bh.i", bhIProvider);
        builder.put("Tg.e", tgEProvider);
        builder.put("Yf.j", yfJProvider);
        builder.put("wg.K", wgKProvider);
        builder.put("Wg.S", wgSProvider);
        builder.put("dh.l", dhLProvider);
        builder.put("ch.z", chZProvider);
        builder.put("gh.e", ghEProvider);
        builder.put("hh.s", hhSProvider);
        builder.put("qh.c", qhCProvider);
        builder.put("rh.i", rhIProvider);
        builder.put("sh.c", shCProvider);
        builder.put("fh.p", fhPProvider);
        builder.put("uh.A", uhAProvider);
        builder.put("vh.k", vhKProvider);
        builder.put("vh.m", vhMProvider);
        builder.put("xh.j", xhJProvider);
        builder.put("zh.P", zhPProvider);
        builder.put("Dh.O", dhUpperOProvider);
        builder.put("Eh.r1", ehR1Provider);
        builder.put("Jg.w", jgWProvider);
        builder.put("Hh.i", hhIProvider);
        builder.put("Gh.I", ghIProvider);
        // The builder's values are typed Object, so the raw cast is what lets this map be returned
        // as ViewModel providers. Nothing checks that a provider's get() really returns a
        // ViewModel until a caller uses the result. LazyClassKeyMap.of takes a map keyed by
        // class-name strings and looks entries up by a Class's name, so no key class is loaded
        // while the map is built. Each call builds a fresh map over the same provider fields.
        return (Map) LazyClassKeyMap.of(ViewModelKeys.byClassName(builder.build()));
    }

    /**
     * An empty, immutable map: no ViewModel here is built by an assisted factory, and a lookup in
     * it finds nothing.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
        return Collections.emptyMap();
    }
}
