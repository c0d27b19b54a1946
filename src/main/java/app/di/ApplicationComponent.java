package app.di;

import application.ApplicationInjector;

import builders.ServiceBuilderEntryPoint;
import builders.SingletonBuilderEntryPoint;

import component.ComponentMarker;

import context.AppContext;

import modules.AppModule;

import providers.NavigationHelper;

/**
 * Root component. It owns the module, the context and 88 singleton provider fields, indexed 0
 * through 87. Each provider is created exactly once, in the constructor, and is final afterwards.
 */
public final class ApplicationComponent
    implements ApplicationInjector,
        SingletonBuilderEntryPoint,
        ServiceBuilderEntryPoint,
        ComponentMarker,
        ApplicationEntryPoint {
  public final AppModule appModule;
  public final AppContext appContext;
  public final ApplicationComponent applicationComponent = this;
  /**
   * Each field's number matches the index passed when it is built. Keep the two in step when
   * adding a provider. Declaration order follows construction order below, not numeric order.
   */
  public final dagger.internal.Provider singletonProvider0;
  public final dagger.internal.Provider singletonProvider1;
  public final dagger.internal.Provider singletonProvider2;
  public final dagger.internal.Provider singletonProvider6;
  public final dagger.internal.Provider singletonProvider5;
  public final dagger.internal.Provider singletonProvider4;
  public final dagger.internal.Provider singletonProvider7;
  public final dagger.internal.Provider singletonProvider3;
  public final dagger.internal.Provider singletonProvider9;
  public final dagger.internal.Provider singletonProvider11;
  public final dagger.internal.Provider singletonProvider10;
  public final dagger.internal.Provider singletonProvider8;
  public final dagger.internal.Provider singletonProvider13;
  public final dagger.internal.Provider singletonProvider14;
  public final dagger.internal.Provider singletonProvider15;
  public final dagger.internal.Provider singletonProvider16;
  public final dagger.internal.Provider singletonProvider17;
  public final dagger.internal.Provider singletonProvider12;
  public final dagger.internal.Provider singletonProvider19;
  public final dagger.internal.Provider singletonProvider20;
  public final dagger.internal.Provider singletonProvider21;
  public final dagger.internal.Provider singletonProvider18;
  public final dagger.internal.Provider singletonProvider23;
  public final dagger.internal.Provider singletonProvider24;
  public final dagger.internal.Provider singletonProvider25;
  public final dagger.internal.Provider singletonProvider22;
  public final dagger.internal.Provider singletonProvider27;
  public final dagger.internal.Provider singletonProvider28;
  public final dagger.internal.Provider singletonProvider26;
  public final dagger.internal.Provider singletonProvider30;
  public final dagger.internal.Provider singletonProvider29;
  public final dagger.internal.Provider singletonProvider32;
  public final dagger.internal.Provider singletonProvider33;
  public final dagger.internal.Provider singletonProvider34;
  public final dagger.internal.Provider singletonProvider35;
  public final dagger.internal.Provider singletonProvider36;
  public final dagger.internal.Provider singletonProvider37;
  public final dagger.internal.Provider singletonProvider31;
  public final dagger.internal.Provider singletonProvider39;
  public final dagger.internal.Provider singletonProvider40;
  public final dagger.internal.Provider singletonProvider41;
  public final dagger.internal.Provider singletonProvider42;
  public final dagger.internal.Provider singletonProvider38;
  public final dagger.internal.Provider singletonProvider44;
  public final dagger.internal.Provider singletonProvider43;
  public final dagger.internal.Provider singletonProvider46;
  public final dagger.internal.Provider singletonProvider47;
  public final dagger.internal.Provider singletonProvider48;
  public final dagger.internal.Provider singletonProvider45;
  public final dagger.internal.Provider singletonProvider50;
  public final dagger.internal.Provider singletonProvider51;
  public final dagger.internal.Provider singletonProvider49;
  public final dagger.internal.Provider singletonProvider55;
  public final dagger.internal.Provider singletonProvider54;
  public final dagger.internal.Provider singletonProvider53;
  public final dagger.internal.Provider singletonProvider56;
  public final dagger.internal.Provider singletonProvider52;
  public final dagger.internal.Provider singletonProvider58;
  public final dagger.internal.Provider singletonProvider57;
  public final dagger.internal.Provider singletonProvider60;
  public final dagger.internal.Provider singletonProvider59;
  public final dagger.internal.Provider singletonProvider62;
  public final dagger.internal.Provider singletonProvider63;
  public final dagger.internal.Provider singletonProvider65;
  public final dagger.internal.Provider singletonProvider64;
  public final dagger.internal.Provider singletonProvider61;
  public final dagger.internal.Provider singletonProvider67;
  public final dagger.internal.Provider singletonProvider66;
  public final dagger.internal.Provider singletonProvider69;
  public final dagger.internal.Provider singletonProvider68;
  public final dagger.internal.Provider singletonProvider71;
  public final dagger.internal.Provider singletonProvider70;
  public final dagger.internal.Provider singletonProvider73;
  public final dagger.internal.Provider singletonProvider74;
  public final dagger.internal.Provider singletonProvider72;
  public final dagger.internal.Provider singletonProvider76;
  public final dagger.internal.Provider singletonProvider77;
  public final dagger.internal.Provider singletonProvider78;
  public final dagger.internal.Provider singletonProvider79;
  public final dagger.internal.Provider singletonProvider75;
  public final dagger.internal.Provider singletonProvider81;
  public final dagger.internal.Provider singletonProvider82;
  public final dagger.internal.Provider singletonProvider80;
  public final dagger.internal.Provider singletonProvider84;
  public final dagger.internal.Provider singletonProvider83;
  public final dagger.internal.Provider singletonProvider86;
  public final dagger.internal.Provider singletonProvider87;
  public final dagger.internal.Provider singletonProvider85;
  /** Names the code reads for singletons built above: each is that index's provider. */
  public final dagger.internal.Provider moshiProvider;
  public final dagger.internal.Provider configBridgeProvider;
  public final dagger.internal.Provider bugsnagOkHttpPluginProvider;
  public final dagger.internal.Provider settingsRepositoryProvider;
  public final dagger.internal.Provider analyticsProvider;
  public final dagger.internal.Provider configRepositoryProvider;
  public final dagger.internal.Provider settingsDaosProvider;

  /**
   * Neither argument is checked for null. `this` is handed to NavigationHelper while the
   * constructor is still running. At each call, only fields assigned above that call are non-null;
   * every provider field below it is still null.
   */
  public ApplicationComponent(
      AppModule appModule,
      AppContext appContext) {
    // appContext and appModule are set before any provider is created. Every provider that
    // receives `this` can therefore already reach them.
    this.appContext = appContext;
    this.appModule = appModule;
    // Indices are built out of numeric order, for example 6, 5, 4, 7, then 3, and 17 before 12. If
    // the helper reads other provider fields while building one, a reordering could leave it
    // seeing null. Keep this sequence unless that is ruled out.
    this.singletonProvider0 = NavigationHelper.getSingletonProvider(this, 0);
    // Index 1 is cached around its own provider instead of the shared helper.
    this.singletonProvider1 = dagger.internal.DoubleCheck.provider(new AppProvider(applicationComponent, 1));
    // From here on every index goes through the shared helper. Index 1 is the only one built with
    // its own provider.
    this.singletonProvider2 = NavigationHelper.getSingletonProvider(this, 2);
    this.singletonProvider6 = NavigationHelper.getSingletonProvider(this, 6);
    this.singletonProvider5 = NavigationHelper.getSingletonProvider(this, 5);
    this.singletonProvider4 = NavigationHelper.getSingletonProvider(this, 4);
    this.singletonProvider7 = NavigationHelper.getSingletonProvider(this, 7);
    this.singletonProvider3 = NavigationHelper.getSingletonProvider(this, 3);
    this.singletonProvider9 = NavigationHelper.getSingletonProvider(this, 9);
    this.singletonProvider11 = NavigationHelper.getSingletonProvider(this, 11);
    this.singletonProvider10 = NavigationHelper.getSingletonProvider(this, 10);
    this.singletonProvider8 = NavigationHelper.getSingletonProvider(this, 8);
    this.singletonProvider13 = NavigationHelper.getSingletonProvider(this, 13);
    this.singletonProvider14 = NavigationHelper.getSingletonProvider(this, 14);
    this.singletonProvider15 = NavigationHelper.getSingletonProvider(this, 15);
    this.singletonProvider16 = NavigationHelper.getSingletonProvider(this, 16);
    this.singletonProvider17 = NavigationHelper.getSingletonProvider(this, 17);
    this.singletonProvider12 = NavigationHelper.getSingletonProvider(this, 12);
    this.singletonProvider19 = NavigationHelper.getSingletonProvider(this, 19);
    this.singletonProvider20 = NavigationHelper.getSingletonProvider(this, 20);
    this.singletonProvider21 = NavigationHelper.getSingletonProvider(this, 21);
    this.singletonProvider18 = NavigationHelper.getSingletonProvider(this, 18);
    this.singletonProvider23 = NavigationHelper.getSingletonProvider(this, 23);
    this.singletonProvider24 = NavigationHelper.getSingletonProvider(this, 24);
    this.singletonProvider25 = NavigationHelper.getSingletonProvider(this, 25);
    this.singletonProvider22 = NavigationHelper.getSingletonProvider(this, 22);
    this.singletonProvider27 = NavigationHelper.getSingletonProvider(this, 27);
    this.singletonProvider28 = NavigationHelper.getSingletonProvider(this, 28);
    this.singletonProvider26 = NavigationHelper.getSingletonProvider(this, 26);
    this.singletonProvider30 = NavigationHelper.getSingletonProvider(this, 30);
    this.singletonProvider29 = NavigationHelper.getSingletonProvider(this, 29);
    this.singletonProvider32 = NavigationHelper.getSingletonProvider(this, 32);
    this.singletonProvider33 = NavigationHelper.getSingletonProvider(this, 33);
    this.singletonProvider34 = NavigationHelper.getSingletonProvider(this, 34);
    this.singletonProvider35 = NavigationHelper.getSingletonProvider(this, 35);
    this.singletonProvider36 = NavigationHelper.getSingletonProvider(this, 36);
    this.singletonProvider37 = NavigationHelper.getSingletonProvider(this, 37);
    this.singletonProvider31 = NavigationHelper.getSingletonProvider(this, 31);
    this.singletonProvider39 = NavigationHelper.getSingletonProvider(this, 39);
    this.singletonProvider40 = NavigationHelper.getSingletonProvider(this, 40);
    this.singletonProvider41 = NavigationHelper.getSingletonProvider(this, 41);
    this.singletonProvider42 = NavigationHelper.getSingletonProvider(this, 42);
    this.singletonProvider38 = NavigationHelper.getSingletonProvider(this, 38);
    this.singletonProvider44 = NavigationHelper.getSingletonProvider(this, 44);
    this.singletonProvider43 = NavigationHelper.getSingletonProvider(this, 43);
    this.singletonProvider46 = NavigationHelper.getSingletonProvider(this, 46);
    this.singletonProvider47 = NavigationHelper.getSingletonProvider(this, 47);
    this.singletonProvider48 = NavigationHelper.getSingletonProvider(this, 48);
    this.singletonProvider45 = NavigationHelper.getSingletonProvider(this, 45);
    this.singletonProvider50 = NavigationHelper.getSingletonProvider(this, 50);
    this.singletonProvider51 = NavigationHelper.getSingletonProvider(this, 51);
    this.singletonProvider49 = NavigationHelper.getSingletonProvider(this, 49);
    this.singletonProvider55 = NavigationHelper.getSingletonProvider(this, 55);
    this.singletonProvider54 = NavigationHelper.getSingletonProvider(this, 54);
    this.singletonProvider53 = NavigationHelper.getSingletonProvider(this, 53);
    this.singletonProvider56 = NavigationHelper.getSingletonProvider(this, 56);
    this.singletonProvider52 = NavigationHelper.getSingletonProvider(this, 52);
    this.singletonProvider58 = NavigationHelper.getSingletonProvider(this, 58);
    this.singletonProvider57 = NavigationHelper.getSingletonProvider(this, 57);
    this.singletonProvider60 = NavigationHelper.getSingletonProvider(this, 60);
    this.singletonProvider59 = NavigationHelper.getSingletonProvider(this, 59);
    this.singletonProvider62 = NavigationHelper.getSingletonProvider(this, 62);
    this.singletonProvider63 = NavigationHelper.getSingletonProvider(this, 63);
    this.singletonProvider65 = NavigationHelper.getSingletonProvider(this, 65);
    this.singletonProvider64 = NavigationHelper.getSingletonProvider(this, 64);
    this.singletonProvider61 = NavigationHelper.getSingletonProvider(this, 61);
    this.singletonProvider67 = NavigationHelper.getSingletonProvider(this, 67);
    this.singletonProvider66 = NavigationHelper.getSingletonProvider(this, 66);
    this.singletonProvider69 = NavigationHelper.getSingletonProvider(this, 69);
    this.singletonProvider68 = NavigationHelper.getSingletonProvider(this, 68);
    this.singletonProvider71 = NavigationHelper.getSingletonProvider(this, 71);
    this.singletonProvider70 = NavigationHelper.getSingletonProvider(this, 70);
    this.singletonProvider73 = NavigationHelper.getSingletonProvider(this, 73);
    this.singletonProvider74 = NavigationHelper.getSingletonProvider(this, 74);
    this.singletonProvider72 = NavigationHelper.getSingletonProvider(this, 72);
    this.singletonProvider76 = NavigationHelper.getSingletonProvider(this, 76);
    this.singletonProvider77 = NavigationHelper.getSingletonProvider(this, 77);
    this.singletonProvider78 = NavigationHelper.getSingletonProvider(this, 78);
    this.singletonProvider79 = NavigationHelper.getSingletonProvider(this, 79);
    this.singletonProvider75 = NavigationHelper.getSingletonProvider(this, 75);
    this.singletonProvider81 = NavigationHelper.getSingletonProvider(this, 81);
    this.singletonProvider82 = NavigationHelper.getSingletonProvider(this, 82);
    this.singletonProvider80 = NavigationHelper.getSingletonProvider(this, 80);
    this.singletonProvider84 = NavigationHelper.getSingletonProvider(this, 84);
    this.singletonProvider83 = NavigationHelper.getSingletonProvider(this, 83);
    this.singletonProvider86 = NavigationHelper.getSingletonProvider(this, 86);
    this.singletonProvider87 = NavigationHelper.getSingletonProvider(this, 87);
    // The last provider is assigned here. Only after this line are all 88 fields non-null.
    this.singletonProvider85 = NavigationHelper.getSingletonProvider(this, 85);
    this.moshiProvider = singletonProvider0;
    this.configBridgeProvider = singletonProvider1;
    this.bugsnagOkHttpPluginProvider = singletonProvider2;
    this.settingsRepositoryProvider = singletonProvider3;
    this.analyticsProvider = singletonProvider7;
    this.configRepositoryProvider = singletonProvider8;
    this.settingsDaosProvider = singletonProvider41;
  }
}
