package ui.elevation;

import colors.LazyFactory;

import android.content.Context;
import android.graphics.Color;

import com.google.android.material.resources.MaterialAttributes;

import graphics.ProfileRoleSwitchMap;

import events.tracx.jungfraumarathon.R;

/**
 * Utility class for applying an elevation overlay to surface colors.
 */
public final class ElevationOverlayProvider {
    public final int accentColor;
    public final int surfaceColor;
    public final float displayDensity;

    public final boolean elevationOverlayEnabled;
    public final int elevationOverlayColor;

    /**
     * 2% of 255 rounded: 5.1 becomes 5, so the accent layer is nearly transparent.
     */
    public static final int ELEVATION_OVERLAY_ACCENT_ALPHA = Math.round(255 * 0.02f);

    public ElevationOverlayProvider(Context context) {
        this.elevationOverlayEnabled =
                MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.elevationOverlayColor =
                LazyFactory.resolveColor(context, R.attr.elevationOverlayColor, 0);
        this.accentColor = LazyFactory.resolveColor(context, R.attr.elevationOverlayAccentColor, 0);
        this.surfaceColor = LazyFactory.resolveColor(context, R.attr.colorSurface, 0);
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the color with the elevation overlay blended in, keeping the input color's own
     * alpha.
     */
    public final int compositeOverlay(float elevation, int color) {
        float overlayAlpha;
        // Zero or negative density or elevation means no overlay, and this also prevents dividing
        // by a zero density.
        if (displayDensity <= 0 || elevation <= 0) {
            overlayAlpha = 0;
        } else {
            // Elevation comes in pixels and is turned into dp first, so the same dp elevation
            // gives the same tint on every screen.
            float dpElevation = elevation / displayDensity;
            // For example, 1dp gives (4.5 * ln 2 + 2) / 100, about 0.051.
            overlayAlpha =
                    (4.5f * (float) Math.log1p(dpElevation) + 2f) / 100f;
            overlayAlpha = Math.min(overlayAlpha, 1f);
        }
        // The input alpha is kept here because the color is made opaque before blending.
        int alpha = Color.alpha(color);
        color = ProfileRoleSwitchMap.setAlpha(color, 255);

        // Compute the overlay color as if it were blended onto a fully opaque surface.
        int colorWithOverlay = LazyFactory
                .layer(color,
                        overlayAlpha,
                        elevationOverlayColor);

        // Overlay the accent color, if it is set, using the accent alpha value.
        if (overlayAlpha > 0 && accentColor != 0) {
            int colorAccent = ProfileRoleSwitchMap.setAlpha(accentColor, ELEVATION_OVERLAY_ACCENT_ALPHA);
            colorWithOverlay = ProfileRoleSwitchMap.composite(colorAccent, colorWithOverlay);
        }

        // We just want to apply the elevation overlay color but keep the same
        // alpha value as the input.
        return ProfileRoleSwitchMap.setAlpha(colorWithOverlay, alpha);
    }

    public final int compositeOverlayIfSurface(float elevation, int color) {
        if (!elevationOverlayEnabled) return color;
        // Alpha is ignored when comparing with colorSurface, so a translucent surface color still
        // gets the overlay.
        return ProfileRoleSwitchMap.setAlpha(color, 255) == surfaceColor
                ? compositeOverlay(elevation, color)
                : color;
    }
}
