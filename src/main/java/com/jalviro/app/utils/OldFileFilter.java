/*
 * File filter used by SystemUtils.clearCache2. It accepts files last modified more than 30 days
 * (2,592,000,000 ms) before a reference time fixed at construction, and rejects negative
 * modification times.
 */
package com.jalviro.app.utils;

import java.io.File;
import java.io.FileFilter;

final class OldFileFilter implements FileFilter {
    final long referenceTime;

    OldFileFilter(long reference) {
        referenceTime = reference;
    }

    @Override
    public boolean accept(File file) {
        long lastModifyTime = file.lastModified();

        if (lastModifyTime < 0) return false;
        // 超过30天的文件
        return referenceTime - lastModifyTime > 2592000000L;
    }
}
