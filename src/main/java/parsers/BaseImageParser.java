package parsers;

import org.apache.commons.imaging.ImageFormat;
import org.apache.commons.imaging.ImageInfo;
import org.apache.commons.imaging.ImagingParameters;
import org.apache.commons.imaging.bytesource.ByteSource;

/**
 * A parser of one image format: the file extensions and formats it reads, and the facts of an
 * image it is given.
 */
public abstract class BaseImageParser {

    public abstract String[] getExtensions();

    public abstract ImageFormat[] getFormats();

    public abstract ImageInfo getImageInfo(ByteSource byteSource, ImagingParameters parseOptions);
}
