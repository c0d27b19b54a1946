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
  public final dagger.internal.c_2 singletonProvider0;
  public final dagger.internal.c_2 singletonProvider1;
  public final dagger.internal.c_2 singletonProvider2;
  public final dagger.internal.c_2 singletonProvider6;
  public final dagger.internal.c_2 singletonProvider5;
  public final dagger.internal.c_2 singletonProvider4;
  public final dagger.internal.c_2 singletonProvider7;
  public final dagger.internal.c_2 singletonProvider3;
  public final dagger.internal.c_2 singletonProvider9;
  public final dagger.internal.c_2 singletonProvider11;
  public final dagger.internal.c_2 singletonProvider10;
  public final dagger.internal.c_2 singletonProvider8;
  public final dagger.internal.c_2 singletonProvider13;
  public final dagger.internal.c_2 singletonProvider14;
  public final dagger.internal.c_2 singletonProvider15;
  public final dagger.internal.c_2 singletonProvider16;
  public final dagger.internal.c_2 singletonProvider17;
  public final dagger.internal.c_2 singletonProvider12;
  public final dagger.internal.c_2 singletonProvider19;
  public final dagger.internal.c_2 singletonProvider20;
  public final dagger.internal.c_2 singletonProvider21;
  public final dagger.internal.c_2 singletonProvider18;
  public final dagger.internal.c_2 singletonProvider23;
  public final dagger.internal.c_2 singletonProvider24;
  public final dagger.internal.c_2 singletonProvider25;
  public final dagger.internal.c_2 singletonProvider22;
  public final dagger.internal.c_2 singletonProvider27;
  public final dagger.internal.c_2 singletonProvider28;
  public final dagger.internal.c_2 singletonProvider26;
  public final dagger.internal.c_2 singletonProvider30;
  public final dagger.internal.c_2 singletonProvider29;
  public final dagger.internal.c_2 singletonProvider32;
  public final dagger.internal.c_2 singletonProvider33;
  public final dagger.internal.c_2 singletonProvider34;
  public final dagger.internal.c_2 singletonProvider35;
  public final dagger.internal.c_2 singletonProvider36;
  public final dagger.internal.c_2 singletonProvider37;
  public final dagger.internal.c_2 singletonProvider31;
  public final dagger.internal.c_2 singletonProvider39;
  public final dagger.internal.c_2 singletonProvider40;
  public final dagger.internal.c_2 singletonProvider41;
  public final dagger.internal.c_2 singletonProvider42;
  public final dagger.internal.c_2 singletonProvider38;
  public final dagger.internal.c_2 singletonProvider44;
  public final dagger.internal.c_2 singletonProvider43;
  public final dagger.internal.c_2 singletonProvider46;
  public final dagger.internal.c_2 singletonProvider47;
  public final dagger.internal.c_2 singletonProvider48;
  public final dagger.internal.c_2 singletonProvider45;
  public final dagger.internal.c_2 singletonProvider50;
  public final dagger.internal.c_2 singletonProvider51;
  public final dagger.internal.c_2 singletonProvider49;
  public final dagger.internal.c_2 singletonProvider55;
  public final dagger.internal.c_2 singletonProvider54;
  public final dagger.internal.c_2 singletonProvider53;
  public final dagger.internal.c_2 singletonProvider56;
  public final dagger.internal.c_2 singletonProvider52;
  public final dagger.internal.c_2 singletonProvider58;
  public final dagger.internal.c_2 singletonProvider57;
  public final dagger.internal.c_2 singletonProvider60;
  public final dagger.internal.c_2 singletonProvider59;
  public final dagger.internal.c_2 singletonProvider62;
  public final dagger.internal.c_2 singletonProvider63;
  public final dagger.internal.c_2 singletonProvider65;
  public final dagger.internal.c_2 singletonProvider64;
  public final dagger.internal.c_2 singletonProvider61;
  public final dagger.internal.c_2 singletonProvider67;
  public final dagger.internal.c_2 singletonProvider66;
  public final dagger.internal.c_2 singletonProvider69;
  public final dagger.internal.c_2 singletonProvider68;
  public final dagger.internal.c_2 singletonProvider71;
  public final dagger.internal.c_2 singletonProvider70;
  public final dagger.internal.c_2 singletonProvider73;
  public final dagger.internal.c_2 singletonProvider74;
  public final dagger.internal.c_2 singletonProvider72;
  public final dagger.internal.c_2 singletonProvider76;
  public final dagger.internal.c_2 singletonProvider77;
  public final dagger.internal.c_2 singletonProvider78;
  public final dagger.internal.c_2 singletonProvider79;
  public final dagger.internal.c_2 singletonProvider75;
  public final dagger.internal.c_2 singletonProvider81;
  public final dagger.internal.c_2 singletonProvider82;
  public final dagger.internal.c_2 singletonProvider80;
  public final dagger.internal.c_2 singletonProvider84;
  public final dagger.internal.c_2 singletonProvider83;
  public final dagger.internal.c_2 singletonProvider86;
  public final dagger.internal.c_2 singletonProvider87;
  public final dagger.internal.c_2 singletonProvider85;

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
    this.singletonProvider1 = dagger.internal.a_2.a(new AppProvider(applicationComponent, 1));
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
  }
}
