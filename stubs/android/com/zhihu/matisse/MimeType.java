/*
 * Stand-in for the Matisse image picker library, which no registry serves: the image types a
 * pick may return.
 */
package com.zhihu.matisse;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        EnumSet<MimeType> set = EnumSet.of(type);
        Collections.addAll(set, rest);
        return set;
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
