/*
 * Asks each image header parser in list order for an orientation or an image type and returns the
 * first answer other than -1 or UNKNOWN, or that value when none answers. The stream forms ensure
 * mark support, mark the start once and reset after every parser, so each parser reads from the
 * same position.
 */
package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import pools.BufferPool;

import streams.PooledBufferedInputStream;

public final class ImageHeaderParserUtils {
    public static int getOrientation(BufferPool arrayPool, InputStream is, List<ImageHeaderParser> parsers) throws IOException {
        if (is == null) {
            return -1;
        }

        if (!is.markSupported()) {
            is = new PooledBufferedInputStream(is, arrayPool);
        }

        // The read limit, 5242880 bytes (5 * 1024 * 1024), is how far a parser may read before
        // reset is no longer guaranteed to work.
        is.mark(5242880);
        int orientation = -1;
        int size = parsers.size();

        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                orientation = parser.getOrientation(is, arrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // Runs on the return path too, so a match also leaves the stream read here back at
                // the mark.
                is.reset();
            }
        }

        return -1;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            // The same buffer goes to each parser; nothing here restores its position between
            // parsers.
            ImageHeaderParser.ImageType type = parsers.get(i).getType(byteBuffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType getType(BufferPool arrayPool, InputStream is, List<ImageHeaderParser> parsers) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        if (!is.markSupported()) {
            is = new PooledBufferedInputStream(is, arrayPool);
        }

        is.mark(5242880);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                ImageHeaderParser.ImageType type = parser.getType(is);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                is.reset();
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
