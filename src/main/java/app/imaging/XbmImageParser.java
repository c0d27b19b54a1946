package app.imaging;

import parsers.BaseImageParser;
import parsers.ImageFormatEntry;
import parsers.ParseOptions;

import info.ImageInfo;

import source.ByteSource;

import org.apache.commons.imaging.ImageFormats;

public final class XbmImageParser extends BaseImageParser {
    public static final String[] EXTENSIONS;

    static {
        ImageFormats imageFormats = ImageFormats.XBM;
        imageFormats.getDefaultExtension();
        // getExtensions returns this same array on every call, so changing its contents affects
        // all callers.
        EXTENSIONS = imageFormats.getExtensions();
    }

    @Override
    public final String[] getExtensions() {
        return EXTENSIONS;
    }

    @Override
    public final ImageFormatEntry[] getFormats() {
        // A new array is built on each call, so callers cannot change one another's copy.
        return new ImageFormatEntry[]{ImageFormats.XBM};
    }

    @Override
    public final ImageInfo getImageInfo(final ByteSource byteSource,
            final ParseOptions parseOptions) {
        return null;
    }
}
