/*
 * Holds the two parents a narrower injection scope needs: the application-wide
 * ApplicationComponent and a FeatureFlagsComponent. It presents itself through a long list of
 * injector and service interfaces, so code asking for any of those types can be handed this one
 * object. It declares no methods, so every listed interface must be one a final class can satisfy
 * without writing any. Construction has a required order: first an ApplicationComponent, then a
 * ServiceFactory built from it, then a FeatureFlagsComponent from both, and only then this object.
 */
package app.di;

import Hf.TemplateService;

import Og.EventRepository;
import Og.ParticipantUpdate;
import Og.SocketService;

import component.ComponentMarker;

import viewmodel.FragmentFactoryEntryPoint;

import app.timeline2.ShopProductService;

/**
 * Many of the implemented interfaces share a simple name such as FragmentInjector, DialogInjector
 * or SheetInjector. Java allows only one import per simple name, so those are written
 * package-qualified, and only the few with unique names are imported. Og.EventRepository here is a
 * different type from the app.repository.EventRepository that ApplicationComponent provides.
 * Adding an interface that declares an abstract method would require implementing that method in
 * this class.
 */
public final class AppSubcomponent
        implements FragmentFactoryEntryPoint,
                ComponentMarker,
                panel.FragmentInjector,
                Hf.FragmentInjector,
                Hf.DialogInjector,
                TemplateService,
                sheet.FragmentInjector,
                Kf.FragmentInjector,
                Lf.FragmentInjector,
                Mf.FragmentInjector,
                Of.FragmentInjector,
                Pf.FragmentInjector,
                Qf.FragmentInjector,
                Rf.FragmentInjector,
                Tf.FragmentInjector,
                Uf.FragmentInjector,
                Yf.FragmentInjector,
                Zf.FragmentInjector,
                bg.FragmentInjector,
                app.following.FragmentInjector,
                dialog.FragmentInjector,
                hg.FragmentInjector,
                notifications.ui.FragmentInjector,
                lg.FragmentInjector,
                app.onboarding.name.FragmentInjector,
                ng.FragmentInjector,
                app.participant.FragmentInjector,
                picker.FragmentInjector,
                overlay.FragmentInjector,
                popup.FragmentInjector,
                app.participants.FragmentInjector,
                app.participants.SheetInjector,
                xg.FragmentInjector,
                zg.FragmentInjector,
                card.FragmentInjector,
                banner.FragmentInjector,
                Cg.FragmentInjector,
                Dg.FragmentInjector,
                Fg.FragmentInjector,
                tab.FragmentInjector,
                Jg.FragmentInjector,
                Kg.FragmentInjector,
                Kg.DialogInjector,
                Kg.SheetInjector,
                Kg.PageInjector,
                Mg.FragmentInjector,
                Og.FragmentInjector,
                Og.DialogInjector,
                EventRepository,
                Og.SheetInjector,
                Og.PageInjector,
                ParticipantUpdate,
                Og.StepInjector,
                Og.TabInjector,
                SocketService,
                Pg.FragmentInjector,
                Rg.FragmentInjector,
                Tg.FragmentInjector,
                Ug.FragmentInjector,
                Vg.FragmentInjector,
                Wg.FragmentInjector,
                Wg.DialogInjector,
                Wg.SheetInjector,
                Xg.FragmentInjector,
                app.route.listeners.FragmentInjector,
                bh.FragmentInjector,
                ch.FragmentInjector,
                dh.FragmentInjector,
                drawer.FragmentInjector,
                app.settings.FragmentInjector,
                gh.FragmentInjector,
                hh.FragmentInjector,
                toolbar.FragmentInjector,
                wizard.FragmentInjector,
                preview.FragmentInjector,
                gallery.FragmentInjector,
                editor.FragmentInjector,
                viewer.FragmentInjector,
                browser.FragmentInjector,
                summary.FragmentInjector,
                qh.FragmentInjector,
                rh.FragmentInjector,
                app.settings.units.FragmentInjector,
                uh.FragmentInjector,
                shortcut.FragmentInjector,
                shortcut.DialogInjector,
                xh.FragmentInjector,
                detail.FragmentInjector,
                ShopProductService,
                Dh.FragmentInjector,
                Eh.FragmentInjector,
                Fh.FragmentInjector,
                Gh.FragmentInjector,
                Hh.FragmentInjector {
    // Root of the application-wide providers. The constructor sets it once and it is never
    // reassigned, so every consumer reading through this object sees the same component.
    public final ApplicationComponent applicationComponent;
    // Gives access to the feature-flag map. Nothing here checks that this component was built from
    // the same ApplicationComponent as the field above.
    public final FeatureFlagsComponent featureFlagsComponent;

    // Stores both arguments as given, with no null check, so a null parent only shows up when a
    // consumer reads through it.
    public AppSubcomponent(
            ApplicationComponent applicationComponent, FeatureFlagsComponent featureFlagsComponent) {
        this.applicationComponent = applicationComponent;
        this.featureFlagsComponent = featureFlagsComponent;
    }
}
