/*
 * Declares the XBM format to the imaging parser base: its extensions and formats come from
 * ImageFormats.XBM, and getImageInfo returns null for any input.
 */
package app.imaging;

import parsers.BaseImageParser;
import org.apache.commons.imaging.ImageFormat;
import org.apache.commons.imaging.ImagingParameters;

import org.apache.commons.imaging.ImageInfo;

import org.apache.commons.imaging.bytesource.ByteSource;

import org.apache.commons.imaging.ImageFormats;

public final class XbmImageParser extends BaseImageParser {
    public static final String[] EXTENSIONS;

    static {
        ImageFormats imageFormats = ImageFormats.XBM;
        imageFormats.getDefaultExtension();
        // Filled once at class load; every getExtensions call returns this same array, so a caller
        // changing it changes it for all callers.
        EXTENSIONS = imageFormats.getExtensions();
    }

    @Override
    public final String[] getExtensions() {
        return EXTENSIONS;
    }

    @Override
    public final ImageFormat[] getFormats() {
        return new ImageFormat[]{ImageFormats.XBM};
    }

    @Override
    public final ImageInfo getImageInfo(final ByteSource byteSource,
            final ImagingParameters parseOptions) {
        return null;
    }
}
