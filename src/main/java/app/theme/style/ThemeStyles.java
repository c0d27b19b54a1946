/*
 * Picks one of three prebuilt colour sets from the chosen AppTheme and a dark-mode flag. Outside
 * inspection mode it replaces part of that set with colours read from Android theme attributes. It
 * then builds ten title text styles and a rounded Shapes value, and runs the caller's content
 * inside a provider scope that carries them. The three colour sets and the `shapes` local are
 * static fields filled once in the static initializer, so they exist before any ProvideTheme call
 * reads them. ProvideTheme works in a fixed order: skip check, default resolution, colour
 * selection, attribute overrides, style building, providing values, and finally registering a
 * restart block with the same arguments.
 */
package app.theme.style;

import app.race.detail.ElevationSection;

import androidx.compose.material.Colors;
import androidx.compose.material.ColorsKt;
import androidx.compose.material.Shapes;
import androidx.compose.material.Typography;
import androidx.compose.material.b1_2;
import androidx.compose.ui.text.TextStyle;

import common.DefaultFactory;

import events.tracx.jungfraumarathon.R;

import fonts.Families;
import fonts.Family;
import fonts.SystemFamily;
import fonts.Weight;

import graphics.ColorConversions;
import graphics.ColorValue;

import kotlin.NoWhenBranchMatchedException;

import lambdas.ComposableContent;
import lambdas.ComposableLambdas;

import nu.veldezo.event_core.theme.AppTheme;

import platform.ChatStorageService;

import runtime.ComposeContext;
import runtime.ComposeContextImpl;
import runtime.LocalProviders;
import runtime.ProvidedLocalValue;
import runtime.RestartScope;
import runtime.StaticLocal;

import shape.CornerShapes;

import ui.ThemeAttributes;

import units.TextUnits;

import util.SupabaseExtensions;

/** Theme styles for the app */
public abstract class ThemeStyles {
    /**
     * Colour set chosen when the resolved theme is AppTheme.Default and isDarkTheme is false. It
     * is assigned once in the static initializer and never reassigned. Outside inspection mode,
     * ProvideTheme uses attribute values for primary, secondary, background, onBackground and
     * title instead of its stored ones. Its accentColor and containerColor are always taken as
     * stored.
     */
    public static final ProfileRoleSwitchMap lightColors;
    /**
     * Colour set chosen when the resolved theme is AppTheme.Default and isDarkTheme is true. Like
     * lightColors it is filled once in the static initializer. Outside inspection mode its four
     * scheme colours and its title colour give way to attribute reads in ProvideTheme, while its
     * accent and container colours are always used as stored.
     */
    public static final ProfileRoleSwitchMap darkColors;
    /**
     * Colour set chosen for AppTheme.TracxPlus whatever isDarkTheme holds, so that theme has a
     * single variant here. Its title colour is never replaced by the titleTextColor attribute,
     * because ProvideTheme runs that override only for AppTheme.Default.
     */
    public static final ProfileRoleSwitchMap tracxPlusColors;

    /**
     * Composition local created in the static initializer with a DefaultFactory. ProvideTheme
     * binds it to themeColors, the ProfileRoleSwitchMap it assembles, and not to the Shapes object
     * it also builds. Code inside the provided content that reads this local therefore receives
     * that colour map.
     */
    public static final StaticLocal shapes;

    /**
     * Composable entry point for the theme. Setting bit 0 of defaultMask means appTheme was
     * omitted, and AppTheme.Default is then used. changed carries the caller's per-argument change
     * bits, with bit 0 acting as a force flag. Example: ProvideTheme(null, false, content,
     * composer, 0, 1) cannot skip, takes the defaults branch and resolves AppTheme.Default. It
     * then takes isDarkTheme from the composer and chooses darkColors or lightColors from that
     * reading.
     */
    public static final void ProvideTheme(
            AppTheme appTheme, boolean isDarkTheme, ComposableContent content, ComposeContext composer, int changed,
            int defaultMask) {
        // The cast requires the runtime composer to be a ComposeContextImpl. Any other
        // ComposeContext fails here with ClassCastException before a group is opened.
        ComposeContextImpl composerImpl = (ComposeContextImpl) composer;
        // Opens the restart group that endRestartGroup closes after both branches below. Both
        // paths fall through to that call unless a NoWhenBranchMatchedException is thrown first.
        // The constant key identifies this call's group to the composer from one pass to the next.
        composerImpl.startRestartGroup(-481528848);
        // Non-zero when the caller left appTheme to its default. Both the skip test and the
        // defaults branch read it.
        int themeDefaulted = defaultMask & 1;
        // Skip test. A defaulted theme ORs in 6. A theme slot with no bits set ORs in 4 or 2,
        // depending on whether appTheme's ordinal changed (null counts as -1). 0x10 is always ORed
        // in, and the result masked by 0x93 must equal 146. Example: changed 128, same theme:
        // 128|2|16 = 146, so it skips when the composer is skipping. A changed theme gives 148,
        // masked to 144, so the body runs. Any changed with bit 0 set, such as 129, never skips.
        if ((((themeDefaulted != 0 ? changed | 6
                : (changed & 6) == 0
                        ? changed | (composerImpl.changed(appTheme == null ? -1 : appTheme.ordinal()) ? 4 : 2)
                        : changed) | 0x10) & 0x93) == 146 && composerImpl.isSkipping()) {
            // Skipping leaves the previous pass's provided values and content as they were.
            // Nothing below in this branch runs, but the restart block after the if-else is still
            // registered.
            composerImpl.skipToGroupEnd();
        } else {
            // startDefaults and endDefaults bracket the resolution of defaulted arguments.
            // isDefaultsInvalid decides whether the values resolved in an earlier pass may be
            // kept.
            composerImpl.startDefaults();
            AppTheme resolvedTheme;
            // With bit 0 of changed set and defaults still valid, both appTheme and isDarkTheme
            // are kept exactly as passed. The skipToGroupEnd here moves past the defaults group,
            // not past the whole call.
            if ((changed & 1) != 0 && !composerImpl.isDefaultsInvalid()) {
                composerImpl.skipToGroupEnd();
                resolvedTheme = appTheme;
            } else {
                // Bit 0 of defaultMask substitutes AppTheme.Default for whatever appTheme holds,
                // so a null passed together with that bit is harmless.
                if (themeDefaulted != 0) {
                    resolvedTheme = AppTheme.Default;
                } else {
                    // Without the default bit the caller's value is used as is. A null here
                    // reaches the switch below, and switching on a null enum throws
                    // NullPointerException; the -1 used in the change check does not guard it.
                    resolvedTheme = appTheme;
                }
                // On this branch isDarkTheme is replaced by the value
                // SupabaseExtensions.isDarkTheme reads through the composer. The caller's flag is
                // kept only on the branch above.
                isDarkTheme = SupabaseExtensions.isDarkTheme(composerImpl);
            }
            composerImpl.endDefaults();
            ProfileRoleSwitchMap profileRoleSwitchMap;
            // Colour set choice. AppTheme.Default with isDarkTheme true gives darkColors, Default
            // with false gives lightColors, and TracxPlus gives tracxPlusColors regardless of the
            // flag. The chosen map supplies the starting scheme, the starting title colour, and
            // the accent and container colours used below.
            switch (resolvedTheme) {
                case Default:
                    profileRoleSwitchMap = isDarkTheme ? darkColors : lightColors;
                    break;
                case TracxPlus:
                    profileRoleSwitchMap = tracxPlusColors;
                    break;
                default:
                    // Reached by any AppTheme constant other than the two cases above. A constant
                    // added to the enum without a case here makes every ProvideTheme call with it
                    // throw NoWhenBranchMatchedException.
                    throw new NoWhenBranchMatchedException();
            }
            // Outside inspection mode the colors come from the Android theme attributes
            boolean inInspectionMode = (Boolean) composerImpl.consume(ChatStorageService.inspectionMode);
            // schemeColors and fallbackColors are the same Colors object, read twice. The first is
            // passed to Colors.a as the starting scheme; the second supplies each inspection-mode
            // fallback for the four ternaries below.
            Colors schemeColors = profileRoleSwitchMap.colors;
            // Starting title colour from the chosen set. It is replaced below only for
            // AppTheme.Default outside inspection mode.
            long baseTitleColor = profileRoleSwitchMap.titleColor;
            Colors fallbackColors = profileRoleSwitchMap.colors;
            // Each conditional attribute read sits in its own replace group, with a distinct
            // constant key and closed by end(false). The composer therefore sees the same group
            // shape whichever side of the ternary runs. A further attribute read would need its
            // own group and its own key.
            composerImpl.startReplaceGroup(1107264003);
            // Outside inspection mode, primary comes from R.attr.colorPrimary of the current
            // Android theme. Inside it, primary comes from the chosen set's Colors via
            // fallbackColors.
            final long primary = !inInspectionMode
                    ? ThemeAttributes.resolveColor(composerImpl, R.attr.colorPrimary)
                    : fallbackColors.e();
            composerImpl.end(false);
            composerImpl.startReplaceGroup(1107267495);
            // Same pattern as primary, reading R.attr.colorSecondary. Outside inspection mode the
            // attribute value is used even when the static set holds a different colour.
            final long secondary = !inInspectionMode
                    ? ThemeAttributes.resolveColor(composerImpl, R.attr.colorSecondary)
                    : fallbackColors.f();
            composerImpl.end(false);
            composerImpl.startReplaceGroup(1107271145);
            // Background reads R.attr.backgroundColor outside inspection mode. The value goes into
            // Colors.a in the position after secondary and its following 0L.
            final long background = !inInspectionMode
                    ? ThemeAttributes.resolveColor(composerImpl, R.attr.backgroundColor)
                    : fallbackColors.b();
            composerImpl.end(false);
            composerImpl.startReplaceGroup(1107274925);
            // onBackground reads R.attr.colorOnBackground. It is the last of the four resolved
            // scheme colours and is not changed again before Colors.a receives it.
            long onBackground = !inInspectionMode
                    ? ThemeAttributes.resolveColor(composerImpl, R.attr.colorOnBackground)
                    : fallbackColors.c();
            composerImpl.end(false);
            // The four resolved colours go into Colors.a together with schemeColors, each one
            // followed by a 0L, with 7658 as the last argument. The returned Colors is the one
            // stored in themeColors and later handed to ElevationSection.
            Colors colors = Colors.a(schemeColors, primary, 0L, secondary, 0L, background, 0L, onBackground, 0L, 7658);
            composerImpl.startReplaceGroup(1107279292);
            // Title colour override, in its own replace group. Outside inspection mode,
            // AppTheme.Default takes R.attr.titleTextColor, while TracxPlus keeps its static title
            // colour. Any other constant throws NoWhenBranchMatchedException here as well.
            if (!inInspectionMode) {
                if (resolvedTheme == AppTheme.Default) {
                    baseTitleColor = ThemeAttributes.resolveColor(composerImpl, R.attr.titleTextColor);
                } else if (resolvedTheme != AppTheme.TracxPlus) {
                    throw new NoWhenBranchMatchedException();
                }
            }
            composerImpl.end(false);
            // Accent and container colours always come from the static set, whether or not
            // inspection mode is on. No theme attribute changes them.
            long accentColor = profileRoleSwitchMap.accentColor;
            long containerColor = profileRoleSwitchMap.containerColor;
            // Title colour that the title styles below start from. firstTitle through seventhTitle
            // pass it directly, eighthTitle and ninthTitle pass it through ColorValue.withAlpha
            // with 0.7, and tenthTitle does not use it.
            long titleColor = baseTitleColor;
            // The only colour map handed on. It goes both to the `shapes` local and to
            // ElevationSection, so both see the same attribute-adjusted values.
            final ProfileRoleSwitchMap themeColors =
                    new ProfileRoleSwitchMap(colors, titleColor, accentColor, containerColor);

            // All 130 base styles below start from this static TextStyle. The code builds ten
            // blocks of thirteen styles each, with identical sizes, weights, letter spacings and
            // line heights in every block. Within a block, one style is passed on as the base of
            // that block's title style. The blocks differ only in which position that is and in
            // the title arguments.
            TextStyle baseStyle = b1_2.a;
            // In every block, light is used only for the H1 and H2 positions. normal is used for
            // H3, H4, H5, Subtitle1, Body1, Body2, Caption and Overline, and medium for H6,
            // Subtitle2 and Button.
            Weight light = Weight.light;
            // H1 position: size 96, line height 112, and letter spacing -1.5 via
            // getFractionalSize. The same numbers repeat in each of the ten blocks.
            long firstH1Size = TextUnits.getSize(96);
            long firstH1LineHeight = TextUnits.getSize(112);
            TextStyle firstH1 = TextStyle.a(baseStyle, 0L, firstH1Size, light, null, null,
                    TextUnits.getFractionalSize(-1.5), firstH1LineHeight, null, null, 16646009);
            // H2 position: size 60, line height 72, letter spacing -0.5. These are the only two
            // negative spacings in a block.
            long firstH2Size = TextUnits.getSize(60);
            long firstH2LineHeight = TextUnits.getSize(72);
            TextStyle firstH2 = TextStyle.a(baseStyle, 0L, firstH2Size, light, null, null,
                    TextUnits.getFractionalSize(-0.5), firstH2LineHeight, null, null, 16646009);
            Weight normal = Weight.normal;
            // H3 and H5 pass TextUnits.getSize(0) as letter spacing, where every other base style
            // uses getFractionalSize.
            long firstH3Size = TextUnits.getSize(48);
            long firstH3LineHeight = TextUnits.getSize(56);
            TextStyle firstH3 = TextStyle.a(baseStyle, 0L, firstH3Size, normal, null, null, TextUnits.getSize(0),
                    firstH3LineHeight, null, null, 16646009);
            // H4 position: size 34, line height 36, spacing 0.25. Its spacing is held in a named
            // local here, while later blocks pass it inline.
            long firstH4Size = TextUnits.getSize(34);
            long firstH4LineHeight = TextUnits.getSize(36);
            long firstH4Spacing = TextUnits.getFractionalSize(0.25);
            // appTheme is overwritten with the resolved theme so that restartTheme, captured after
            // the if-else, holds AppTheme.Default rather than the omitted argument when bit 0 of
            // defaultMask was set. Without this line the restart block would receive the caller's
            // original value.
            appTheme = resolvedTheme;
            TextStyle firstH4 = TextStyle.a(baseStyle, 0L, firstH4Size, normal, null, null, firstH4Spacing,
                    firstH4LineHeight, null, null, 16646009);
            // H5 position: size 24 with an equal line height of 24, and zero spacing.
            long firstH5Size = TextUnits.getSize(24);
            long firstH5LineHeight = TextUnits.getSize(24);
            TextStyle firstH5 = TextStyle.a(baseStyle, 0L, firstH5Size, normal, null, null, TextUnits.getSize(0),
                    firstH5LineHeight, null, null, 16646009);
            Weight medium = Weight.medium;
            // H6 position: size 20, line height 24, medium weight, spacing 0.15.
            long firstH6Size = TextUnits.getSize(20);
            long firstH6LineHeight = TextUnits.getSize(24);
            TextStyle firstH6 = TextStyle.a(baseStyle, 0L, firstH6Size, medium, null, null,
                    TextUnits.getFractionalSize(0.15), firstH6LineHeight, null, null, 16646009);
            // Subtitle1 (16 over 24, spacing 0.15) and Subtitle2 (14 over 24, medium, spacing 0.1)
            // follow. Subtitle2's line height stays 24 although its size is smaller.
            long firstSubtitle1Size = TextUnits.getSize(16);
            long firstSubtitle1LineHeight = TextUnits.getSize(24);
            TextStyle firstSubtitle1 = TextStyle.a(baseStyle, 0L, firstSubtitle1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.15), firstSubtitle1LineHeight, null, null, 16646009);
            long firstSubtitle2Size = TextUnits.getSize(14);
            long firstSubtitle2LineHeight = TextUnits.getSize(24);
            TextStyle firstSubtitle2 = TextStyle.a(baseStyle, 0L, firstSubtitle2Size, medium, null, null,
                    TextUnits.getFractionalSize(0.1), firstSubtitle2LineHeight, null, null, 16646009);
            // Body1 is 16 over 24 with spacing 0.5; Body2 is 14 over 20 with spacing 0.25.
            long firstBody1Size = TextUnits.getSize(16);
            long firstBody1LineHeight = TextUnits.getSize(24);
            TextStyle firstBody1 = TextStyle.a(baseStyle, 0L, firstBody1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.5), firstBody1LineHeight, null, null, 16646009);
            long firstBody2Size = TextUnits.getSize(14);
            long firstBody2LineHeight = TextUnits.getSize(20);
            TextStyle firstBody2 = TextStyle.a(baseStyle, 0L, firstBody2Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), firstBody2LineHeight, null, null, 16646009);
            // Button is 14 over 16, medium, with the widest positive spacing in a block, 1.25.
            long firstButtonSize = TextUnits.getSize(14);
            long firstButtonLineHeight = TextUnits.getSize(16);
            TextStyle firstButton = TextStyle.a(baseStyle, 0L, firstButtonSize, medium, null, null,
                    TextUnits.getFractionalSize(1.25), firstButtonLineHeight, null, null, 16646009);
            // Caption is 12 over 16 with spacing 0.4; Overline is 10 over 16 with spacing 1.5.
            long firstCaptionSize = TextUnits.getSize(12);
            long firstCaptionLineHeight = TextUnits.getSize(16);
            TextStyle firstCaption = TextStyle.a(baseStyle, 0L, firstCaptionSize, normal, null, null,
                    TextUnits.getFractionalSize(0.4), firstCaptionLineHeight, null, null, 16646009);
            long firstOverlineSize = TextUnits.getSize(10);
            long firstOverlineLineHeight = TextUnits.getSize(16);
            TextStyle firstOverline = TextStyle.a(baseStyle, 0L, firstOverlineSize, normal, null, null,
                    TextUnits.getFractionalSize(1.5), firstOverlineLineHeight, null, null, 16646009);
            // Each of the thirteen styles is passed to b1_2.a together with defaultFamily. In this
            // block only the H1 result is stored, and firstTitle is built on it.
            SystemFamily defaultFamily = Families.defaultFamily;
            TextStyle firstH1WithFont = b1_2.a(firstH1, defaultFamily);
            b1_2.a(firstH2, defaultFamily);
            b1_2.a(firstH3, defaultFamily);
            b1_2.a(firstH4, defaultFamily);
            b1_2.a(firstH5, defaultFamily);
            b1_2.a(firstH6, defaultFamily);
            b1_2.a(firstSubtitle1, defaultFamily);
            b1_2.a(firstSubtitle2, defaultFamily);
            b1_2.a(firstBody1, defaultFamily);
            b1_2.a(firstBody2, defaultFamily);
            b1_2.a(firstButton, defaultFamily);
            b1_2.a(firstCaption, defaultFamily);
            b1_2.a(firstOverline, defaultFamily);
            // appFont is the family argument of all ten title styles, so AppFonts.fontFamily
            // determines the font of every entry in the Typography built below.
            Family appFont = AppFonts.fontFamily;
            long firstTitleSize = TextUnits.getSize(30);
            long firstTitleLineHeight = TextUnits.getSize(30);
            // bold is passed only by firstTitle and secondTitle. The next three titles pass
            // semiBold, and the rest pass null as the weight.
            Weight bold = Weight.bold;
            // firstTitle starts from the family-applied H1 and passes titleColor, size 30, bold,
            // appFont, letter spacing getSize(0) and line height 30. Its size and line height are
            // equal, unlike the 96 over 112 of its base.
            TextStyle firstTitle = TextStyle.a(firstH1WithFont, titleColor, firstTitleSize, bold, null, appFont,
                    TextUnits.getSize(0), firstTitleLineHeight, null, null, 16645976);

            // Second block, identical to the first in every value. Here the H2 position is the one
            // passed on.
            long secondH1Size = TextUnits.getSize(96);
            long secondH1LineHeight = TextUnits.getSize(112);
            TextStyle secondH1 = TextStyle.a(baseStyle, 0L, secondH1Size, light, null, null,
                    TextUnits.getFractionalSize(-1.5), secondH1LineHeight, null, null, 16646009);
            long secondH2Size = TextUnits.getSize(60);
            long secondH2LineHeight = TextUnits.getSize(72);
            TextStyle secondH2 = TextStyle.a(baseStyle, 0L, secondH2Size, light, null, null,
                    TextUnits.getFractionalSize(-0.5), secondH2LineHeight, null, null, 16646009);
            long secondH3Size = TextUnits.getSize(48);
            long secondH3LineHeight = TextUnits.getSize(56);
            TextStyle secondH3 = TextStyle.a(baseStyle, 0L, secondH3Size, normal, null, null, TextUnits.getSize(0),
                    secondH3LineHeight, null, null, 16646009);
            long secondH4Size = TextUnits.getSize(34);
            long secondH4LineHeight = TextUnits.getSize(36);
            TextStyle secondH4 = TextStyle.a(baseStyle, 0L, secondH4Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), secondH4LineHeight, null, null, 16646009);
            long secondH5Size = TextUnits.getSize(24);
            long secondH5LineHeight = TextUnits.getSize(24);
            TextStyle secondH5 = TextStyle.a(baseStyle, 0L, secondH5Size, normal, null, null, TextUnits.getSize(0),
                    secondH5LineHeight, null, null, 16646009);
            long secondH6Size = TextUnits.getSize(20);
            long secondH6LineHeight = TextUnits.getSize(24);
            TextStyle secondH6 = TextStyle.a(baseStyle, 0L, secondH6Size, medium, null, null,
                    TextUnits.getFractionalSize(0.15), secondH6LineHeight, null, null, 16646009);
            long secondSubtitle1Size = TextUnits.getSize(16);
            long secondSubtitle1LineHeight = TextUnits.getSize(24);
            TextStyle secondSubtitle1 = TextStyle.a(baseStyle, 0L, secondSubtitle1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.15), secondSubtitle1LineHeight, null, null, 16646009);
            long secondSubtitle2Size = TextUnits.getSize(14);
            long secondSubtitle2LineHeight = TextUnits.getSize(24);
            TextStyle secondSubtitle2 = TextStyle.a(baseStyle, 0L, secondSubtitle2Size, medium, null, null,
                    TextUnits.getFractionalSize(0.1), secondSubtitle2LineHeight, null, null, 16646009);
            long secondBody1Size = TextUnits.getSize(16);
            long secondBody1LineHeight = TextUnits.getSize(24);
            TextStyle secondBody1 = TextStyle.a(baseStyle, 0L, secondBody1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.5), secondBody1LineHeight, null, null, 16646009);
            long secondBody2Size = TextUnits.getSize(14);
            long secondBody2LineHeight = TextUnits.getSize(20);
            TextStyle secondBody2 = TextStyle.a(baseStyle, 0L, secondBody2Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), secondBody2LineHeight, null, null, 16646009);
            long secondButtonSize = TextUnits.getSize(14);
            long secondButtonLineHeight = TextUnits.getSize(16);
            TextStyle secondButton = TextStyle.a(baseStyle, 0L, secondButtonSize, medium, null, null,
                    TextUnits.getFractionalSize(1.25), secondButtonLineHeight, null, null, 16646009);
            long secondCaptionSize = TextUnits.getSize(12);
            long secondCaptionLineHeight = TextUnits.getSize(16);
            TextStyle secondCaption = TextStyle.a(baseStyle, 0L, secondCaptionSize, normal, null, null,
                    TextUnits.getFractionalSize(0.4), secondCaptionLineHeight, null, null, 16646009);
            long secondOverlineSize = TextUnits.getSize(10);
            long secondOverlineLineHeight = TextUnits.getSize(16);
            TextStyle secondOverline = TextStyle.a(baseStyle, 0L, secondOverlineSize, normal, null, null,
                    TextUnits.getFractionalSize(1.5), secondOverlineLineHeight, null, null, 16646009);
            b1_2.a(secondH1, defaultFamily);
            // The family-applied H2 becomes the base of secondTitle; the other twelve results of
            // this block are not stored.
            TextStyle secondH2WithFont = b1_2.a(secondH2, defaultFamily);
            b1_2.a(secondH3, defaultFamily);
            b1_2.a(secondH4, defaultFamily);
            b1_2.a(secondH5, defaultFamily);
            b1_2.a(secondH6, defaultFamily);
            b1_2.a(secondSubtitle1, defaultFamily);
            b1_2.a(secondSubtitle2, defaultFamily);
            b1_2.a(secondBody1, defaultFamily);
            b1_2.a(secondBody2, defaultFamily);
            b1_2.a(secondButton, defaultFamily);
            b1_2.a(secondCaption, defaultFamily);
            b1_2.a(secondOverline, defaultFamily);
            long secondTitleSize = TextUnits.getSize(20);
            long secondTitleLineHeight = TextUnits.getSize(20);
            // secondTitle passes titleColor, size 20, line height 20, bold, appFont and zero
            // spacing. It has the same argument pattern and trailing integer as firstTitle, with
            // only the sizes different.
            TextStyle secondTitle = TextStyle.a(secondH2WithFont, titleColor, secondTitleSize, bold, null, appFont,
                    TextUnits.getSize(0), secondTitleLineHeight, null, null, 16645976);

            // Third block, again with identical values. The H3 position is passed on.
            long thirdH1Size = TextUnits.getSize(96);
            long thirdH1LineHeight = TextUnits.getSize(112);
            TextStyle thirdH1 = TextStyle.a(baseStyle, 0L, thirdH1Size, light, null, null,
                    TextUnits.getFractionalSize(-1.5), thirdH1LineHeight, null, null, 16646009);
            long thirdH2Size = TextUnits.getSize(60);
            long thirdH2LineHeight = TextUnits.getSize(72);
            TextStyle thirdH2 = TextStyle.a(baseStyle, 0L, thirdH2Size, light, null, null,
                    TextUnits.getFractionalSize(-0.5), thirdH2LineHeight, null, null, 16646009);
            long thirdH3Size = TextUnits.getSize(48);
            long thirdH3LineHeight = TextUnits.getSize(56);
            TextStyle thirdH3 = TextStyle.a(baseStyle, 0L, thirdH3Size, normal, null, null, TextUnits.getSize(0),
                    thirdH3LineHeight, null, null, 16646009);
            long thirdH4Size = TextUnits.getSize(34);
            long thirdH4LineHeight = TextUnits.getSize(36);
            TextStyle thirdH4 = TextStyle.a(baseStyle, 0L, thirdH4Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), thirdH4LineHeight, null, null, 16646009);
            long thirdH5Size = TextUnits.getSize(24);
            long thirdH5LineHeight = TextUnits.getSize(24);
            TextStyle thirdH5 = TextStyle.a(baseStyle, 0L, thirdH5Size, normal, null, null, TextUnits.getSize(0),
                    thirdH5LineHeight, null, null, 16646009);
            long thirdH6Size = TextUnits.getSize(20);
            long thirdH6LineHeight = TextUnits.getSize(24);
            TextStyle thirdH6 = TextStyle.a(baseStyle, 0L, thirdH6Size, medium, null, null,
                    TextUnits.getFractionalSize(0.15), thirdH6LineHeight, null, null, 16646009);
            long thirdSubtitle1Size = TextUnits.getSize(16);
            long thirdSubtitle1LineHeight = TextUnits.getSize(24);
            TextStyle thirdSubtitle1 = TextStyle.a(baseStyle, 0L, thirdSubtitle1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.15), thirdSubtitle1LineHeight, null, null, 16646009);
            long thirdSubtitle2Size = TextUnits.getSize(14);
            long thirdSubtitle2LineHeight = TextUnits.getSize(24);
            TextStyle thirdSubtitle2 = TextStyle.a(baseStyle, 0L, thirdSubtitle2Size, medium, null, null,
                    TextUnits.getFractionalSize(0.1), thirdSubtitle2LineHeight, null, null, 16646009);
            long thirdBody1Size = TextUnits.getSize(16);
            long thirdBody1LineHeight = TextUnits.getSize(24);
            TextStyle thirdBody1 = TextStyle.a(baseStyle, 0L, thirdBody1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.5), thirdBody1LineHeight, null, null, 16646009);
            long thirdBody2Size = TextUnits.getSize(14);
            long thirdBody2LineHeight = TextUnits.getSize(20);
            TextStyle thirdBody2 = TextStyle.a(baseStyle, 0L, thirdBody2Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), thirdBody2LineHeight, null, null, 16646009);
            long thirdButtonSize = TextUnits.getSize(14);
            long thirdButtonLineHeight = TextUnits.getSize(16);
            TextStyle thirdButton = TextStyle.a(baseStyle, 0L, thirdButtonSize, medium, null, null,
                    TextUnits.getFractionalSize(1.25), thirdButtonLineHeight, null, null, 16646009);
            long thirdCaptionSize = TextUnits.getSize(12);
            long thirdCaptionLineHeight = TextUnits.getSize(16);
            TextStyle thirdCaption = TextStyle.a(baseStyle, 0L, thirdCaptionSize, normal, null, null,
                    TextUnits.getFractionalSize(0.4), thirdCaptionLineHeight, null, null, 16646009);
            long thirdOverlineSize = TextUnits.getSize(10);
            long thirdOverlineLineHeight = TextUnits.getSize(16);
            TextStyle thirdOverline = TextStyle.a(baseStyle, 0L, thirdOverlineSize, normal, null, null,
                    TextUnits.getFractionalSize(1.5), thirdOverlineLineHeight, null, null, 16646009);
            b1_2.a(thirdH1, defaultFamily);
            b1_2.a(thirdH2, defaultFamily);
            // The family-applied H3 becomes the base of thirdTitle.
            TextStyle thirdH3WithFont = b1_2.a(thirdH3, defaultFamily);
            b1_2.a(thirdH4, defaultFamily);
            b1_2.a(thirdH5, defaultFamily);
            b1_2.a(thirdH6, defaultFamily);
            b1_2.a(thirdSubtitle1, defaultFamily);
            b1_2.a(thirdSubtitle2, defaultFamily);
            b1_2.a(thirdBody1, defaultFamily);
            b1_2.a(thirdBody2, defaultFamily);
            b1_2.a(thirdButton, defaultFamily);
            b1_2.a(thirdCaption, defaultFamily);
            b1_2.a(thirdOverline, defaultFamily);
            long thirdTitleSize = TextUnits.getSize(18);
            // semiBold is used by thirdTitle, fourthTitle and fifthTitle.
            Weight semiBold = Weight.semiBold;
            // thirdTitle passes size 18 with an inline line height of 18, semiBold, appFont,
            // titleColor and zero spacing.
            TextStyle thirdTitle = TextStyle.a(thirdH3WithFont, titleColor, thirdTitleSize, semiBold, null, appFont,
                    TextUnits.getSize(0), TextUnits.getSize(18), null, null, 16645976);

            // Fourth block, same values. The H4 position is passed on.
            long fourthH1Size = TextUnits.getSize(96);
            long fourthH1LineHeight = TextUnits.getSize(112);
            TextStyle fourthH1 = TextStyle.a(baseStyle, 0L, fourthH1Size, light, null, null,
                    TextUnits.getFractionalSize(-1.5), fourthH1LineHeight, null, null, 16646009);
            long fourthH2Size = TextUnits.getSize(60);
            long fourthH2LineHeight = TextUnits.getSize(72);
            TextStyle fourthH2 = TextStyle.a(baseStyle, 0L, fourthH2Size, light, null, null,
                    TextUnits.getFractionalSize(-0.5), fourthH2LineHeight, null, null, 16646009);
            long fourthH3Size = TextUnits.getSize(48);
            long fourthH3LineHeight = TextUnits.getSize(56);
            TextStyle fourthH3 = TextStyle.a(baseStyle, 0L, fourthH3Size, normal, null, null, TextUnits.getSize(0),
                    fourthH3LineHeight, null, null, 16646009);
            long fourthH4Size = TextUnits.getSize(34);
            long fourthH4LineHeight = TextUnits.getSize(36);
            TextStyle fourthH4 = TextStyle.a(baseStyle, 0L, fourthH4Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), fourthH4LineHeight, null, null, 16646009);
            long fourthH5Size = TextUnits.getSize(24);
            long fourthH5LineHeight = TextUnits.getSize(24);
            TextStyle fourthH5 = TextStyle.a(baseStyle, 0L, fourthH5Size, normal, null, null, TextUnits.getSize(0),
                    fourthH5LineHeight, null, null, 16646009);
            long fourthH6Size = TextUnits.getSize(20);
            long fourthH6LineHeight = TextUnits.getSize(24);
            TextStyle fourthH6 = TextStyle.a(baseStyle, 0L, fourthH6Size, medium, null, null,
                    TextUnits.getFractionalSize(0.15), fourthH6LineHeight, null, null, 16646009);
            long fourthSubtitle1Size = TextUnits.getSize(16);
            long fourthSubtitle1LineHeight = TextUnits.getSize(24);
            TextStyle fourthSubtitle1 = TextStyle.a(baseStyle, 0L, fourthSubtitle1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.15), fourthSubtitle1LineHeight, null, null, 16646009);
            long fourthSubtitle2Size = TextUnits.getSize(14);
            long fourthSubtitle2LineHeight = TextUnits.getSize(24);
            TextStyle fourthSubtitle2 = TextStyle.a(baseStyle, 0L, fourthSubtitle2Size, medium, null, null,
                    TextUnits.getFractionalSize(0.1), fourthSubtitle2LineHeight, null, null, 16646009);
            long fourthBody1Size = TextUnits.getSize(16);
            long fourthBody1LineHeight = TextUnits.getSize(24);
            TextStyle fourthBody1 = TextStyle.a(baseStyle, 0L, fourthBody1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.5), fourthBody1LineHeight, null, null, 16646009);
            long fourthBody2Size = TextUnits.getSize(14);
            long fourthBody2LineHeight = TextUnits.getSize(20);
            TextStyle fourthBody2 = TextStyle.a(baseStyle, 0L, fourthBody2Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), fourthBody2LineHeight, null, null, 16646009);
            long fourthButtonSize = TextUnits.getSize(14);
            long fourthButtonLineHeight = TextUnits.getSize(16);
            TextStyle fourthButton = TextStyle.a(baseStyle, 0L, fourthButtonSize, medium, null, null,
                    TextUnits.getFractionalSize(1.25), fourthButtonLineHeight, null, null, 16646009);
            long fourthCaptionSize = TextUnits.getSize(12);
            long fourthCaptionLineHeight = TextUnits.getSize(16);
            TextStyle fourthCaption = TextStyle.a(baseStyle, 0L, fourthCaptionSize, normal, null, null,
                    TextUnits.getFractionalSize(0.4), fourthCaptionLineHeight, null, null, 16646009);
            long fourthOverlineSize = TextUnits.getSize(10);
            long fourthOverlineLineHeight = TextUnits.getSize(16);
            TextStyle fourthOverline = TextStyle.a(baseStyle, 0L, fourthOverlineSize, normal, null, null,
                    TextUnits.getFractionalSize(1.5), fourthOverlineLineHeight, null, null, 16646009);
            b1_2.a(fourthH1, defaultFamily);
            b1_2.a(fourthH2, defaultFamily);
            b1_2.a(fourthH3, defaultFamily);
            // The family-applied H4 becomes the base of fourthTitle.
            TextStyle fourthH4WithFont = b1_2.a(fourthH4, defaultFamily);
            b1_2.a(fourthH5, defaultFamily);
            b1_2.a(fourthH6, defaultFamily);
            b1_2.a(fourthSubtitle1, defaultFamily);
            b1_2.a(fourthSubtitle2, defaultFamily);
            b1_2.a(fourthBody1, defaultFamily);
            b1_2.a(fourthBody2, defaultFamily);
            b1_2.a(fourthButton, defaultFamily);
            b1_2.a(fourthCaption, defaultFamily);
            b1_2.a(fourthOverline, defaultFamily);
            long fourthTitleSize = TextUnits.getSize(16);
            long fourthTitleLineHeight = TextUnits.getSize(16);
            // fourthTitle passes size 16, line height 16, semiBold, appFont and titleColor.
            TextStyle fourthTitle = TextStyle.a(fourthH4WithFont, titleColor, fourthTitleSize, semiBold, null,
                    appFont, TextUnits.getSize(0), fourthTitleLineHeight, null, null, 16645976);

            // Fifth block, same values. The H5 position is passed on.
            long fifthH1Size = TextUnits.getSize(96);
            long fifthH1LineHeight = TextUnits.getSize(112);
            TextStyle fifthH1 = TextStyle.a(baseStyle, 0L, fifthH1Size, light, null, null,
                    TextUnits.getFractionalSize(-1.5), fifthH1LineHeight, null, null, 16646009);
            long fifthH2Size = TextUnits.getSize(60);
            long fifthH2LineHeight = TextUnits.getSize(72);
            TextStyle fifthH2 = TextStyle.a(baseStyle, 0L, fifthH2Size, light, null, null,
                    TextUnits.getFractionalSize(-0.5), fifthH2LineHeight, null, null, 16646009);
            long fifthH3Size = TextUnits.getSize(48);
            long fifthH3LineHeight = TextUnits.getSize(56);
            TextStyle fifthH3 = TextStyle.a(baseStyle, 0L, fifthH3Size, normal, null, null, TextUnits.getSize(0),
                    fifthH3LineHeight, null, null, 16646009);
            long fifthH4Size = TextUnits.getSize(34);
            long fifthH4LineHeight = TextUnits.getSize(36);
            TextStyle fifthH4 = TextStyle.a(baseStyle, 0L, fifthH4Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), fifthH4LineHeight, null, null, 16646009);
            long fifthH5Size = TextUnits.getSize(24);
            long fifthH5LineHeight = TextUnits.getSize(24);
            TextStyle fifthH5 = TextStyle.a(baseStyle, 0L, fifthH5Size, normal, null, null, TextUnits.getSize(0),
                    fifthH5LineHeight, null, null, 16646009);
            long fifthH6Size = TextUnits.getSize(20);
            long fifthH6LineHeight = TextUnits.getSize(24);
            TextStyle fifthH6 = TextStyle.a(baseStyle, 0L, fifthH6Size, medium, null, null,
                    TextUnits.getFractionalSize(0.15), fifthH6LineHeight, null, null, 16646009);
            long fifthSubtitle1Size = TextUnits.getSize(16);
            long fifthSubtitle1LineHeight = TextUnits.getSize(24);
            TextStyle fifthSubtitle1 = TextStyle.a(baseStyle, 0L, fifthSubtitle1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.15), fifthSubtitle1LineHeight, null, null, 16646009);
            long fifthSubtitle2Size = TextUnits.getSize(14);
            long fifthSubtitle2LineHeight = TextUnits.getSize(24);
            TextStyle fifthSubtitle2 = TextStyle.a(baseStyle, 0L, fifthSubtitle2Size, medium, null, null,
                    TextUnits.getFractionalSize(0.1), fifthSubtitle2LineHeight, null, null, 16646009);
            long fifthBody1Size = TextUnits.getSize(16);
            long fifthBody1LineHeight = TextUnits.getSize(24);
            TextStyle fifthBody1 = TextStyle.a(baseStyle, 0L, fifthBody1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.5), fifthBody1LineHeight, null, null, 16646009);
            long fifthBody2Size = TextUnits.getSize(14);
            long fifthBody2LineHeight = TextUnits.getSize(20);
            TextStyle fifthBody2 = TextStyle.a(baseStyle, 0L, fifthBody2Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), fifthBody2LineHeight, null, null, 16646009);
            long fifthButtonSize = TextUnits.getSize(14);
            long fifthButtonLineHeight = TextUnits.getSize(16);
            TextStyle fifthButton = TextStyle.a(baseStyle, 0L, fifthButtonSize, medium, null, null,
                    TextUnits.getFractionalSize(1.25), fifthButtonLineHeight, null, null, 16646009);
            long fifthCaptionSize = TextUnits.getSize(12);
            long fifthCaptionLineHeight = TextUnits.getSize(16);
            TextStyle fifthCaption = TextStyle.a(baseStyle, 0L, fifthCaptionSize, normal, null, null,
                    TextUnits.getFractionalSize(0.4), fifthCaptionLineHeight, null, null, 16646009);
            long fifthOverlineSize = TextUnits.getSize(10);
            long fifthOverlineLineHeight = TextUnits.getSize(16);
            TextStyle fifthOverline = TextStyle.a(baseStyle, 0L, fifthOverlineSize, normal, null, null,
                    TextUnits.getFractionalSize(1.5), fifthOverlineLineHeight, null, null, 16646009);
            b1_2.a(fifthH1, defaultFamily);
            b1_2.a(fifthH2, defaultFamily);
            b1_2.a(fifthH3, defaultFamily);
            b1_2.a(fifthH4, defaultFamily);
            // The family-applied H5 becomes the base of fifthTitle.
            TextStyle fifthH5WithFont = b1_2.a(fifthH5, defaultFamily);
            b1_2.a(fifthH6, defaultFamily);
            b1_2.a(fifthSubtitle1, defaultFamily);
            b1_2.a(fifthSubtitle2, defaultFamily);
            b1_2.a(fifthBody1, defaultFamily);
            b1_2.a(fifthBody2, defaultFamily);
            b1_2.a(fifthButton, defaultFamily);
            b1_2.a(fifthCaption, defaultFamily);
            b1_2.a(fifthOverline, defaultFamily);
            // fifthTitle passes size 14, line height 14, semiBold and appFont. Unlike every other
            // title it passes 0L as letter spacing instead of TextUnits.getSize(0), and its
            // trailing integer is 16646104.
            TextStyle fifthTitle = TextStyle.a(fifthH5WithFont, titleColor, TextUnits.getSize(14), semiBold, null,
                    appFont, 0L, TextUnits.getSize(14), null, null, 16646104);

            // Sixth block, same values. The Body1 position is passed on.
            long sixthH1Size = TextUnits.getSize(96);
            long sixthH1LineHeight = TextUnits.getSize(112);
            TextStyle sixthH1 = TextStyle.a(baseStyle, 0L, sixthH1Size, light, null, null,
                    TextUnits.getFractionalSize(-1.5), sixthH1LineHeight, null, null, 16646009);
            long sixthH2Size = TextUnits.getSize(60);
            long sixthH2LineHeight = TextUnits.getSize(72);
            TextStyle sixthH2 = TextStyle.a(baseStyle, 0L, sixthH2Size, light, null, null,
                    TextUnits.getFractionalSize(-0.5), sixthH2LineHeight, null, null, 16646009);
            long sixthH3Size = TextUnits.getSize(48);
            long sixthH3LineHeight = TextUnits.getSize(56);
            TextStyle sixthH3 = TextStyle.a(baseStyle, 0L, sixthH3Size, normal, null, null, TextUnits.getSize(0),
                    sixthH3LineHeight, null, null, 16646009);
            long sixthH4Size = TextUnits.getSize(34);
            long sixthH4LineHeight = TextUnits.getSize(36);
            TextStyle sixthH4 = TextStyle.a(baseStyle, 0L, sixthH4Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), sixthH4LineHeight, null, null, 16646009);
            long sixthH5Size = TextUnits.getSize(24);
            long sixthH5LineHeight = TextUnits.getSize(24);
            TextStyle sixthH5 = TextStyle.a(baseStyle, 0L, sixthH5Size, normal, null, null, TextUnits.getSize(0),
                    sixthH5LineHeight, null, null, 16646009);
            long sixthH6Size = TextUnits.getSize(20);
            long sixthH6LineHeight = TextUnits.getSize(24);
            TextStyle sixthH6 = TextStyle.a(baseStyle, 0L, sixthH6Size, medium, null, null,
                    TextUnits.getFractionalSize(0.15), sixthH6LineHeight, null, null, 16646009);
            long sixthSubtitle1Size = TextUnits.getSize(16);
            long sixthSubtitle1LineHeight = TextUnits.getSize(24);
            TextStyle sixthSubtitle1 = TextStyle.a(baseStyle, 0L, sixthSubtitle1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.15), sixthSubtitle1LineHeight, null, null, 16646009);
            long sixthSubtitle2Size = TextUnits.getSize(14);
            long sixthSubtitle2LineHeight = TextUnits.getSize(24);
            TextStyle sixthSubtitle2 = TextStyle.a(baseStyle, 0L, sixthSubtitle2Size, medium, null, null,
                    TextUnits.getFractionalSize(0.1), sixthSubtitle2LineHeight, null, null, 16646009);
            long sixthBody1Size = TextUnits.getSize(16);
            long sixthBody1LineHeight = TextUnits.getSize(24);
            TextStyle sixthBody1 = TextStyle.a(baseStyle, 0L, sixthBody1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.5), sixthBody1LineHeight, null, null, 16646009);
            long sixthBody2Size = TextUnits.getSize(14);
            long sixthBody2LineHeight = TextUnits.getSize(20);
            TextStyle sixthBody2 = TextStyle.a(baseStyle, 0L, sixthBody2Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), sixthBody2LineHeight, null, null, 16646009);
            long sixthButtonSize = TextUnits.getSize(14);
            long sixthButtonLineHeight = TextUnits.getSize(16);
            TextStyle sixthButton = TextStyle.a(baseStyle, 0L, sixthButtonSize, medium, null, null,
                    TextUnits.getFractionalSize(1.25), sixthButtonLineHeight, null, null, 16646009);
            long sixthCaptionSize = TextUnits.getSize(12);
            long sixthCaptionLineHeight = TextUnits.getSize(16);
            TextStyle sixthCaption = TextStyle.a(baseStyle, 0L, sixthCaptionSize, normal, null, null,
                    TextUnits.getFractionalSize(0.4), sixthCaptionLineHeight, null, null, 16646009);
            long sixthOverlineSize = TextUnits.getSize(10);
            long sixthOverlineLineHeight = TextUnits.getSize(16);
            TextStyle sixthOverline = TextStyle.a(baseStyle, 0L, sixthOverlineSize, normal, null, null,
                    TextUnits.getFractionalSize(1.5), sixthOverlineLineHeight, null, null, 16646009);
            b1_2.a(sixthH1, defaultFamily);
            b1_2.a(sixthH2, defaultFamily);
            b1_2.a(sixthH3, defaultFamily);
            b1_2.a(sixthH4, defaultFamily);
            b1_2.a(sixthH5, defaultFamily);
            b1_2.a(sixthH6, defaultFamily);
            b1_2.a(sixthSubtitle1, defaultFamily);
            b1_2.a(sixthSubtitle2, defaultFamily);
            // The family-applied Body1 becomes the base of sixthTitle.
            TextStyle sixthBody1WithFont = b1_2.a(sixthBody1, defaultFamily);
            b1_2.a(sixthBody2, defaultFamily);
            b1_2.a(sixthButton, defaultFamily);
            b1_2.a(sixthCaption, defaultFamily);
            b1_2.a(sixthOverline, defaultFamily);
            long sixthTitleSize = TextUnits.getSize(18);
            long sixthTitleLineHeight = TextUnits.getSize(18);
            // sixthTitle passes null as the weight, where the earlier titles pass bold or
            // semiBold, along with size 18, line height 18, appFont and titleColor. Its trailing
            // integer is 16645980, one of the two values used by the null-weight titles.
            TextStyle sixthTitle = TextStyle.a(sixthBody1WithFont, titleColor, sixthTitleSize, null, null, appFont,
                    TextUnits.getSize(0), sixthTitleLineHeight, null, null, 16645980);

            // Seventh block, same values. The Body2 position is passed on.
            long seventhH1Size = TextUnits.getSize(96);
            long seventhH1LineHeight = TextUnits.getSize(112);
            TextStyle seventhH1 = TextStyle.a(baseStyle, 0L, seventhH1Size, light, null, null,
                    TextUnits.getFractionalSize(-1.5), seventhH1LineHeight, null, null, 16646009);
            long seventhH2Size = TextUnits.getSize(60);
            long seventhH2LineHeight = TextUnits.getSize(72);
            TextStyle seventhH2 = TextStyle.a(baseStyle, 0L, seventhH2Size, light, null, null,
                    TextUnits.getFractionalSize(-0.5), seventhH2LineHeight, null, null, 16646009);
            long seventhH3Size = TextUnits.getSize(48);
            long seventhH3LineHeight = TextUnits.getSize(56);
            TextStyle seventhH3 = TextStyle.a(baseStyle, 0L, seventhH3Size, normal, null, null, TextUnits.getSize(0),
                    seventhH3LineHeight, null, null, 16646009);
            long seventhH4Size = TextUnits.getSize(34);
            long seventhH4LineHeight = TextUnits.getSize(36);
            TextStyle seventhH4 = TextStyle.a(baseStyle, 0L, seventhH4Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), seventhH4LineHeight, null, null, 16646009);
            long seventhH5Size = TextUnits.getSize(24);
            long seventhH5LineHeight = TextUnits.getSize(24);
            TextStyle seventhH5 = TextStyle.a(baseStyle, 0L, seventhH5Size, normal, null, null, TextUnits.getSize(0),
                    seventhH5LineHeight, null, null, 16646009);
            long seventhH6Size = TextUnits.getSize(20);
            long seventhH6LineHeight = TextUnits.getSize(24);
            TextStyle seventhH6 = TextStyle.a(baseStyle, 0L, seventhH6Size, medium, null, null,
                    TextUnits.getFractionalSize(0.15), seventhH6LineHeight, null, null, 16646009);
            long seventhSubtitle1Size = TextUnits.getSize(16);
            long seventhSubtitle1LineHeight = TextUnits.getSize(24);
            TextStyle seventhSubtitle1 = TextStyle.a(baseStyle, 0L, seventhSubtitle1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.15), seventhSubtitle1LineHeight, null, null, 16646009);
            long seventhSubtitle2Size = TextUnits.getSize(14);
            long seventhSubtitle2LineHeight = TextUnits.getSize(24);
            TextStyle seventhSubtitle2 = TextStyle.a(baseStyle, 0L, seventhSubtitle2Size, medium, null, null,
                    TextUnits.getFractionalSize(0.1), seventhSubtitle2LineHeight, null, null, 16646009);
            long seventhBody1Size = TextUnits.getSize(16);
            long seventhBody1LineHeight = TextUnits.getSize(24);
            TextStyle seventhBody1 = TextStyle.a(baseStyle, 0L, seventhBody1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.5), seventhBody1LineHeight, null, null, 16646009);
            long seventhBody2Size = TextUnits.getSize(14);
            long seventhBody2LineHeight = TextUnits.getSize(20);
            TextStyle seventhBody2 = TextStyle.a(baseStyle, 0L, seventhBody2Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), seventhBody2LineHeight, null, null, 16646009);
            long seventhButtonSize = TextUnits.getSize(14);
            long seventhButtonLineHeight = TextUnits.getSize(16);
            TextStyle seventhButton = TextStyle.a(baseStyle, 0L, seventhButtonSize, medium, null, null,
                    TextUnits.getFractionalSize(1.25), seventhButtonLineHeight, null, null, 16646009);
            long seventhCaptionSize = TextUnits.getSize(12);
            long seventhCaptionLineHeight = TextUnits.getSize(16);
            TextStyle seventhCaption = TextStyle.a(baseStyle, 0L, seventhCaptionSize, normal, null, null,
                    TextUnits.getFractionalSize(0.4), seventhCaptionLineHeight, null, null, 16646009);
            long seventhOverlineSize = TextUnits.getSize(10);
            long seventhOverlineLineHeight = TextUnits.getSize(16);
            TextStyle seventhOverline = TextStyle.a(baseStyle, 0L, seventhOverlineSize, normal, null, null,
                    TextUnits.getFractionalSize(1.5), seventhOverlineLineHeight, null, null, 16646009);
            b1_2.a(seventhH1, defaultFamily);
            b1_2.a(seventhH2, defaultFamily);
            b1_2.a(seventhH3, defaultFamily);
            b1_2.a(seventhH4, defaultFamily);
            b1_2.a(seventhH5, defaultFamily);
            b1_2.a(seventhH6, defaultFamily);
            b1_2.a(seventhSubtitle1, defaultFamily);
            b1_2.a(seventhSubtitle2, defaultFamily);
            b1_2.a(seventhBody1, defaultFamily);
            // The family-applied Body2 becomes the base of seventhTitle.
            TextStyle seventhBody2WithFont = b1_2.a(seventhBody2, defaultFamily);
            b1_2.a(seventhButton, defaultFamily);
            b1_2.a(seventhCaption, defaultFamily);
            b1_2.a(seventhOverline, defaultFamily);
            long seventhTitleSize = TextUnits.getSize(16);
            long seventhTitleLineHeight = TextUnits.getSize(16);
            // seventhTitle uses the same argument pattern and trailing integer as sixthTitle, with
            // size 16 and line height 16.
            TextStyle seventhTitle = TextStyle.a(seventhBody2WithFont, titleColor, seventhTitleSize, null, null,
                    appFont, TextUnits.getSize(0), seventhTitleLineHeight, null, null, 16645980);

            // Eighth block, same values. The Subtitle1 position is passed on.
            long eighthH1Size = TextUnits.getSize(96);
            long eighthH1LineHeight = TextUnits.getSize(112);
            TextStyle eighthH1 = TextStyle.a(baseStyle, 0L, eighthH1Size, light, null, null,
                    TextUnits.getFractionalSize(-1.5), eighthH1LineHeight, null, null, 16646009);
            long eighthH2Size = TextUnits.getSize(60);
            long eighthH2LineHeight = TextUnits.getSize(72);
            TextStyle eighthH2 = TextStyle.a(baseStyle, 0L, eighthH2Size, light, null, null,
                    TextUnits.getFractionalSize(-0.5), eighthH2LineHeight, null, null, 16646009);
            long eighthH3Size = TextUnits.getSize(48);
            long eighthH3LineHeight = TextUnits.getSize(56);
            TextStyle eighthH3 = TextStyle.a(baseStyle, 0L, eighthH3Size, normal, null, null, TextUnits.getSize(0),
                    eighthH3LineHeight, null, null, 16646009);
            long eighthH4Size = TextUnits.getSize(34);
            long eighthH4LineHeight = TextUnits.getSize(36);
            TextStyle eighthH4 = TextStyle.a(baseStyle, 0L, eighthH4Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), eighthH4LineHeight, null, null, 16646009);
            long eighthH5Size = TextUnits.getSize(24);
            long eighthH5LineHeight = TextUnits.getSize(24);
            TextStyle eighthH5 = TextStyle.a(baseStyle, 0L, eighthH5Size, normal, null, null, TextUnits.getSize(0),
                    eighthH5LineHeight, null, null, 16646009);
            long eighthH6Size = TextUnits.getSize(20);
            long eighthH6LineHeight = TextUnits.getSize(24);
            TextStyle eighthH6 = TextStyle.a(baseStyle, 0L, eighthH6Size, medium, null, null,
                    TextUnits.getFractionalSize(0.15), eighthH6LineHeight, null, null, 16646009);
            long eighthSubtitle1Size = TextUnits.getSize(16);
            long eighthSubtitle1LineHeight = TextUnits.getSize(24);
            TextStyle eighthSubtitle1 = TextStyle.a(baseStyle, 0L, eighthSubtitle1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.15), eighthSubtitle1LineHeight, null, null, 16646009);
            long eighthSubtitle2Size = TextUnits.getSize(14);
            long eighthSubtitle2LineHeight = TextUnits.getSize(24);
            TextStyle eighthSubtitle2 = TextStyle.a(baseStyle, 0L, eighthSubtitle2Size, medium, null, null,
                    TextUnits.getFractionalSize(0.1), eighthSubtitle2LineHeight, null, null, 16646009);
            long eighthBody1Size = TextUnits.getSize(16);
            long eighthBody1LineHeight = TextUnits.getSize(24);
            TextStyle eighthBody1 = TextStyle.a(baseStyle, 0L, eighthBody1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.5), eighthBody1LineHeight, null, null, 16646009);
            long eighthBody2Size = TextUnits.getSize(14);
            long eighthBody2LineHeight = TextUnits.getSize(20);
            TextStyle eighthBody2 = TextStyle.a(baseStyle, 0L, eighthBody2Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), eighthBody2LineHeight, null, null, 16646009);
            long eighthButtonSize = TextUnits.getSize(14);
            long eighthButtonLineHeight = TextUnits.getSize(16);
            TextStyle eighthButton = TextStyle.a(baseStyle, 0L, eighthButtonSize, medium, null, null,
                    TextUnits.getFractionalSize(1.25), eighthButtonLineHeight, null, null, 16646009);
            long eighthCaptionSize = TextUnits.getSize(12);
            long eighthCaptionLineHeight = TextUnits.getSize(16);
            TextStyle eighthCaption = TextStyle.a(baseStyle, 0L, eighthCaptionSize, normal, null, null,
                    TextUnits.getFractionalSize(0.4), eighthCaptionLineHeight, null, null, 16646009);
            long eighthOverlineSize = TextUnits.getSize(10);
            long eighthOverlineLineHeight = TextUnits.getSize(16);
            TextStyle eighthOverline = TextStyle.a(baseStyle, 0L, eighthOverlineSize, normal, null, null,
                    TextUnits.getFractionalSize(1.5), eighthOverlineLineHeight, null, null, 16646009);
            b1_2.a(eighthH1, defaultFamily);
            b1_2.a(eighthH2, defaultFamily);
            b1_2.a(eighthH3, defaultFamily);
            b1_2.a(eighthH4, defaultFamily);
            b1_2.a(eighthH5, defaultFamily);
            b1_2.a(eighthH6, defaultFamily);
            // The family-applied Subtitle1 becomes the base of eighthTitle.
            TextStyle eighthSubtitle1WithFont = b1_2.a(eighthSubtitle1, defaultFamily);
            b1_2.a(eighthSubtitle2, defaultFamily);
            b1_2.a(eighthBody1, defaultFamily);
            b1_2.a(eighthBody2, defaultFamily);
            b1_2.a(eighthButton, defaultFamily);
            b1_2.a(eighthCaption, defaultFamily);
            b1_2.a(eighthOverline, defaultFamily);
            long eighthTitleSize = TextUnits.getSize(14);
            long eighthTitleLineHeight = TextUnits.getSize(14);
            // eighthTitle takes its colour from ColorValue.withAlpha applied to titleColor with
            // 0.7 and 14. It therefore follows the theme's title colour, including the Default
            // attribute override. Size and line height are both 14, and the weight is null.
            TextStyle eighthTitle = TextStyle.a(eighthSubtitle1WithFont, ColorValue.withAlpha(titleColor, 0.7F, 14),
                    eighthTitleSize, null, null, appFont, TextUnits.getSize(0), eighthTitleLineHeight, null, null,
                    16645980);

            // Ninth block, same values. The Subtitle2 position is passed on.
            long ninthH1Size = TextUnits.getSize(96);
            long ninthH1LineHeight = TextUnits.getSize(112);
            TextStyle ninthH1 = TextStyle.a(baseStyle, 0L, ninthH1Size, light, null, null,
                    TextUnits.getFractionalSize(-1.5), ninthH1LineHeight, null, null, 16646009);
            long ninthH2Size = TextUnits.getSize(60);
            long ninthH2LineHeight = TextUnits.getSize(72);
            TextStyle ninthH2 = TextStyle.a(baseStyle, 0L, ninthH2Size, light, null, null,
                    TextUnits.getFractionalSize(-0.5), ninthH2LineHeight, null, null, 16646009);
            long ninthH3Size = TextUnits.getSize(48);
            long ninthH3LineHeight = TextUnits.getSize(56);
            TextStyle ninthH3 = TextStyle.a(baseStyle, 0L, ninthH3Size, normal, null, null, TextUnits.getSize(0),
                    ninthH3LineHeight, null, null, 16646009);
            long ninthH4Size = TextUnits.getSize(34);
            long ninthH4LineHeight = TextUnits.getSize(36);
            TextStyle ninthH4 = TextStyle.a(baseStyle, 0L, ninthH4Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), ninthH4LineHeight, null, null, 16646009);
            long ninthH5Size = TextUnits.getSize(24);
            long ninthH5LineHeight = TextUnits.getSize(24);
            TextStyle ninthH5 = TextStyle.a(baseStyle, 0L, ninthH5Size, normal, null, null, TextUnits.getSize(0),
                    ninthH5LineHeight, null, null, 16646009);
            long ninthH6Size = TextUnits.getSize(20);
            long ninthH6LineHeight = TextUnits.getSize(24);
            TextStyle ninthH6 = TextStyle.a(baseStyle, 0L, ninthH6Size, medium, null, null,
                    TextUnits.getFractionalSize(0.15), ninthH6LineHeight, null, null, 16646009);
            long ninthSubtitle1Size = TextUnits.getSize(16);
            long ninthSubtitle1LineHeight = TextUnits.getSize(24);
            TextStyle ninthSubtitle1 = TextStyle.a(baseStyle, 0L, ninthSubtitle1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.15), ninthSubtitle1LineHeight, null, null, 16646009);
            long ninthSubtitle2Size = TextUnits.getSize(14);
            long ninthSubtitle2LineHeight = TextUnits.getSize(24);
            TextStyle ninthSubtitle2 = TextStyle.a(baseStyle, 0L, ninthSubtitle2Size, medium, null, null,
                    TextUnits.getFractionalSize(0.1), ninthSubtitle2LineHeight, null, null, 16646009);
            long ninthBody1Size = TextUnits.getSize(16);
            long ninthBody1LineHeight = TextUnits.getSize(24);
            TextStyle ninthBody1 = TextStyle.a(baseStyle, 0L, ninthBody1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.5), ninthBody1LineHeight, null, null, 16646009);
            long ninthBody2Size = TextUnits.getSize(14);
            long ninthBody2LineHeight = TextUnits.getSize(20);
            TextStyle ninthBody2 = TextStyle.a(baseStyle, 0L, ninthBody2Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), ninthBody2LineHeight, null, null, 16646009);
            long ninthButtonSize = TextUnits.getSize(14);
            long ninthButtonLineHeight = TextUnits.getSize(16);
            TextStyle ninthButton = TextStyle.a(baseStyle, 0L, ninthButtonSize, medium, null, null,
                    TextUnits.getFractionalSize(1.25), ninthButtonLineHeight, null, null, 16646009);
            long ninthCaptionSize = TextUnits.getSize(12);
            long ninthCaptionLineHeight = TextUnits.getSize(16);
            TextStyle ninthCaption = TextStyle.a(baseStyle, 0L, ninthCaptionSize, normal, null, null,
                    TextUnits.getFractionalSize(0.4), ninthCaptionLineHeight, null, null, 16646009);
            long ninthOverlineSize = TextUnits.getSize(10);
            long ninthOverlineLineHeight = TextUnits.getSize(16);
            TextStyle ninthOverline = TextStyle.a(baseStyle, 0L, ninthOverlineSize, normal, null, null,
                    TextUnits.getFractionalSize(1.5), ninthOverlineLineHeight, null, null, 16646009);
            b1_2.a(ninthH1, defaultFamily);
            b1_2.a(ninthH2, defaultFamily);
            b1_2.a(ninthH3, defaultFamily);
            b1_2.a(ninthH4, defaultFamily);
            b1_2.a(ninthH5, defaultFamily);
            b1_2.a(ninthH6, defaultFamily);
            b1_2.a(ninthSubtitle1, defaultFamily);
            // The family-applied Subtitle2 becomes the base of ninthTitle.
            TextStyle ninthSubtitle2WithFont = b1_2.a(ninthSubtitle2, defaultFamily);
            b1_2.a(ninthBody1, defaultFamily);
            b1_2.a(ninthBody2, defaultFamily);
            b1_2.a(ninthButton, defaultFamily);
            b1_2.a(ninthCaption, defaultFamily);
            b1_2.a(ninthOverline, defaultFamily);
            long ninthTitleSize = TextUnits.getSize(12);
            long ninthTitleLineHeight = TextUnits.getSize(12);
            // ninthTitle uses the same withAlpha colour as eighthTitle, at size 12 with line
            // height 12, null weight and appFont.
            TextStyle ninthTitle = TextStyle.a(ninthSubtitle2WithFont, ColorValue.withAlpha(titleColor, 0.7F, 14),
                    ninthTitleSize, null, null, appFont, TextUnits.getSize(0), ninthTitleLineHeight, null, null,
                    16645980);

            // Tenth block, same values. The Caption position is passed on.
            long tenthH1Size = TextUnits.getSize(96);
            long tenthH1LineHeight = TextUnits.getSize(112);
            TextStyle tenthH1 = TextStyle.a(baseStyle, 0L, tenthH1Size, light, null, null,
                    TextUnits.getFractionalSize(-1.5), tenthH1LineHeight, null, null, 16646009);
            long tenthH2Size = TextUnits.getSize(60);
            long tenthH2LineHeight = TextUnits.getSize(72);
            TextStyle tenthH2 = TextStyle.a(baseStyle, 0L, tenthH2Size, light, null, null,
                    TextUnits.getFractionalSize(-0.5), tenthH2LineHeight, null, null, 16646009);
            long tenthH3Size = TextUnits.getSize(48);
            long tenthH3LineHeight = TextUnits.getSize(56);
            TextStyle tenthH3 = TextStyle.a(baseStyle, 0L, tenthH3Size, normal, null, null, TextUnits.getSize(0),
                    tenthH3LineHeight, null, null, 16646009);
            long tenthH4Size = TextUnits.getSize(34);
            long tenthH4LineHeight = TextUnits.getSize(36);
            TextStyle tenthH4 = TextStyle.a(baseStyle, 0L, tenthH4Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), tenthH4LineHeight, null, null, 16646009);
            long tenthH5Size = TextUnits.getSize(24);
            long tenthH5LineHeight = TextUnits.getSize(24);
            TextStyle tenthH5 = TextStyle.a(baseStyle, 0L, tenthH5Size, normal, null, null, TextUnits.getSize(0),
                    tenthH5LineHeight, null, null, 16646009);
            long tenthH6Size = TextUnits.getSize(20);
            long tenthH6LineHeight = TextUnits.getSize(24);
            TextStyle tenthH6 = TextStyle.a(baseStyle, 0L, tenthH6Size, medium, null, null,
                    TextUnits.getFractionalSize(0.15), tenthH6LineHeight, null, null, 16646009);
            long tenthSubtitle1Size = TextUnits.getSize(16);
            long tenthSubtitle1LineHeight = TextUnits.getSize(24);
            TextStyle tenthSubtitle1 = TextStyle.a(baseStyle, 0L, tenthSubtitle1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.15), tenthSubtitle1LineHeight, null, null, 16646009);
            long tenthSubtitle2Size = TextUnits.getSize(14);
            long tenthSubtitle2LineHeight = TextUnits.getSize(24);
            TextStyle tenthSubtitle2 = TextStyle.a(baseStyle, 0L, tenthSubtitle2Size, medium, null, null,
                    TextUnits.getFractionalSize(0.1), tenthSubtitle2LineHeight, null, null, 16646009);
            long tenthBody1Size = TextUnits.getSize(16);
            long tenthBody1LineHeight = TextUnits.getSize(24);
            TextStyle tenthBody1 = TextStyle.a(baseStyle, 0L, tenthBody1Size, normal, null, null,
                    TextUnits.getFractionalSize(0.5), tenthBody1LineHeight, null, null, 16646009);
            long tenthBody2Size = TextUnits.getSize(14);
            long tenthBody2LineHeight = TextUnits.getSize(20);
            TextStyle tenthBody2 = TextStyle.a(baseStyle, 0L, tenthBody2Size, normal, null, null,
                    TextUnits.getFractionalSize(0.25), tenthBody2LineHeight, null, null, 16646009);
            long tenthButtonSize = TextUnits.getSize(14);
            long tenthButtonLineHeight = TextUnits.getSize(16);
            TextStyle tenthButton = TextStyle.a(baseStyle, 0L, tenthButtonSize, medium, null, null,
                    TextUnits.getFractionalSize(1.25), tenthButtonLineHeight, null, null, 16646009);
            long tenthCaptionSize = TextUnits.getSize(12);
            long tenthCaptionLineHeight = TextUnits.getSize(16);
            TextStyle tenthCaption = TextStyle.a(baseStyle, 0L, tenthCaptionSize, normal, null, null,
                    TextUnits.getFractionalSize(0.4), tenthCaptionLineHeight, null, null, 16646009);
            long tenthOverlineSize = TextUnits.getSize(10);
            long tenthOverlineLineHeight = TextUnits.getSize(16);
            TextStyle tenthOverline = TextStyle.a(baseStyle, 0L, tenthOverlineSize, normal, null, null,
                    TextUnits.getFractionalSize(1.5), tenthOverlineLineHeight, null, null, 16646009);
            b1_2.a(tenthH1, defaultFamily);
            b1_2.a(tenthH2, defaultFamily);
            b1_2.a(tenthH3, defaultFamily);
            b1_2.a(tenthH4, defaultFamily);
            b1_2.a(tenthH5, defaultFamily);
            b1_2.a(tenthH6, defaultFamily);
            b1_2.a(tenthSubtitle1, defaultFamily);
            b1_2.a(tenthSubtitle2, defaultFamily);
            b1_2.a(tenthBody1, defaultFamily);
            b1_2.a(tenthBody2, defaultFamily);
            b1_2.a(tenthButton, defaultFamily);
            // The family-applied Caption becomes the base of tenthTitle.
            TextStyle tenthCaptionWithFont = b1_2.a(tenthCaption, defaultFamily);
            b1_2.a(tenthOverline, defaultFamily);
            // tenthTitle gets its colour from a call taking composerImpl and R.color.colorPrimary
            // rather than from titleColor, so the titleTextColor override does not reach it. It
            // passes size 12, zero spacing, 0L as line height where the others pass getSize, and
            // its own trailing integer 16777052.
            TextStyle tenthTitle = TextStyle.a(tenthCaptionWithFont,
                    com.bumptech.glide.d_2.j(composerImpl, R.color.colorPrimary), TextUnits.getSize(12), null, null,
                    appFont, TextUnits.getSize(0), 0L, null, null, 16777052);

            // The Typography arguments are positional. eighthTitle and ninthTitle come before
            // sixthTitle and seventhTitle, so reordering them changes which slot each style fills.
            // 10305 is passed as the final argument.
            Typography typography = new Typography(firstTitle, secondTitle, thirdTitle, fourthTitle, fifthTitle,
                    eighthTitle, ninthTitle, sixthTitle, seventhTitle, tenthTitle, 10305);
            // Rounded shape set built from CornerShapes.rounded(14). It reaches the content only
            // through ElevationSection, not through the `shapes` local.
            Shapes materialShapes = new Shapes(CornerShapes.rounded(14), 5);
            // Provides two values for the content's scope: ThemeDefaults.local bound to
            // ThemeDefaults.defaultValue, and `shapes` bound to themeColors. The content is
            // wrapped in a remembered lambda keyed -1020987600 around an ElevationSection that
            // holds themeColors, typography, materialShapes and the caller's content, so the
            // caller's content runs only through that object.
            LocalProviders.provide(
                    new ProvidedLocalValue[]{ThemeDefaults.local.provides(ThemeDefaults.defaultValue),
                            ThemeStyles.shapes.provides(themeColors)},
                    ComposableLambdas.rememberLambda(-1020987600,
                            new ElevationSection(themeColors, typography, materialShapes, content, 3), composerImpl),
                    composerImpl, 56);
        }
        // Holds the resolved theme when this pass ran the defaults branch, and the original
        // argument when the call was skipped.
        AppTheme restartTheme = appTheme;
        // Closes the group opened at the start of the method. The returned scope is null when the
        // composer has no restart to schedule, and then no block is stored.
        RestartScope restartScope = composerImpl.endRestartGroup();
        if (restartScope != null) {
            // The restart block replays the call with the same content, the same changed bits and
            // the same defaultMask. A replay after a defaulted call therefore resolves the default
            // again, even though restartTheme already holds AppTheme.Default.
            restartScope.updateBlock = new ProfileNumberNavigation(restartTheme, isDarkTheme, content, changed,
                    defaultMask);
        }
    }

    static {
        // Starting Colors for lightColors, taken from ColorsKt.c(). tracxPlusColors calls
        // ColorsKt.c() again instead of reusing this local.
        Colors defaultColors = ColorsKt.c();

        // lightColors passes defaultColors, 4294923824L, three 0L values, ColorValue.white, 0L,
        // 4278787650L, ColorValue.white and 6638 to Colors.a. It then gives 4278787650L again as
        // the title colour, gray as the accent and 4294111991L as the container, in the same order
        // as the themeColors constructor call in ProvideTheme.
        lightColors =
                new ProfileRoleSwitchMap(
                        Colors.a(
                                defaultColors,
                                ColorConversions.fromArgb(4294923824L),
                                0L,
                                0L,
                                0L,
                                ColorValue.white,
                                0L,
                                ColorConversions.fromArgb(4278787650L),
                                ColorValue.white,
                                6638
                        ),
                        ColorConversions.fromArgb(4278787650L),
                        ColorValue.gray,
                        ColorConversions.fromArgb(4294111991L)
                );

        // darkColors starts from a Colors constructed here with twelve colour values and false,
        // rather than from ColorsKt.c(). It passes the same 4294923824L as lightColors in the
        // second position. Its title colour repeats the raw value 4292730333L given earlier in the
        // Colors.a call, and its accent is black.
        darkColors =
                new ProfileRoleSwitchMap(
                        Colors.a(
                                new Colors(
                                        ColorConversions.fromArgb(4290479868L),
                                        ColorConversions.fromArgb(4281794739L),
                                        ColorConversions.fromArgb(4278442694L),
                                        ColorConversions.fromArgb(4278442694L),
                                        ColorConversions.fromArgb(4279374354L),
                                        ColorConversions.fromArgb(4279374354L),
                                        ColorConversions.fromArgb(4291782265L),
                                        ColorValue.black,
                                        ColorValue.black,
                                        ColorValue.white,
                                        ColorValue.white,
                                        ColorValue.black,
                                        false
                                ),
                                ColorConversions.fromArgb(4294923824L),
                                0L,
                                0L,
                                0L,
                                ColorConversions.fromArgb(4292730333L),
                                0L,
                                ColorConversions.fromArgb(4279242768L),
                                ColorValue.black,
                                6638
                        ),
                        ColorConversions.fromArgb(4292730333L),
                        ColorValue.black,
                        ColorConversions.fromArgb(4281084974L)
                );

        // tracxPlusColors fills more Colors.a positions than the other two sets, with a single 0L
        // before its last argument 7616. Its title colour repeats the raw value 4294967295L passed
        // just before that 0L. Its container value 4281084974L is the same raw value darkColors
        // uses.
        tracxPlusColors =
                new ProfileRoleSwitchMap(
                        Colors.a(
                                ColorsKt.c(),
                                ColorConversions.fromArgb(4294937344L),
                                ColorConversions.fromArgb(4290405888L),
                                ColorConversions.fromArgb(4278216191L),
                                ColorConversions.fromArgb(4278216191L),
                                ColorConversions.fromArgb(4279708493L),
                                ColorConversions.fromArgb(4280629336L),
                                ColorConversions.fromArgb(4294967295L),
                                0L,
                                7616
                        ),
                        ColorConversions.fromArgb(4294967295L),
                        ColorValue.black,
                        ColorConversions.fromArgb(4281084974L)
                );
        // Assigned last in the static initializer. ProvideTheme reads it only when called, by
        // which time class initialization has filled all four static fields.
        shapes = new StaticLocal(new DefaultFactory(14));
    }
}
