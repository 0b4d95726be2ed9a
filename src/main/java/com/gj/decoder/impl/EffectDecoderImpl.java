/*
 * Turns a fetched effect package into the folder that config.json is read from. A folder package
 * is returned unchanged and an already unpacked dir is reused. Otherwise the zip is unpacked into
 * dir entry by entry, and each entry is checked to stay inside it.
 */
package com.gj.decoder.impl;

import com.gj.effect.EffectLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks an effect package: a folder is used as it is; a zip is unpacked into the effect's cache
 * folder (its entries may not leave it).
 */
public class EffectDecoderImpl implements EffectLoader.Decoder {
    @Override
    public File decode(File pkg, File dir) throws IOException {
        if (pkg.isDirectory()) {
            return pkg;
        }
        // A config.json in dir marks an earlier unpacking, so the zip is not read again.
        if (new File(dir, "config.json").exists()) {
            return dir;
        }
        dir.mkdirs();
        // The separator is appended so that a sibling folder whose name only starts with dir's
        // name does not pass the prefix check.
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(pkg))) {
            ZipEntry entry;
            boolean any = false;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Canonical paths resolve ".." and links, so an entry such as "../x" is refused.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the effect: " + entry.getName());
                }
                any = true;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                copy(zip, out);
            }
            // A zip with no entries is refused.
            if (!any) {
                throw new IOException("not an effect package: " + pkg);
            }
        }
        return dir;
    }

    private static void copy(InputStream in, File out) throws IOException {
        try (FileOutputStream stream = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            // ZipInputStream reads only the current entry and returns -1 at its end.
            while ((n = in.read(buffer)) > 0) {
                stream.write(buffer, 0, n);
            }
        }
    }
}
