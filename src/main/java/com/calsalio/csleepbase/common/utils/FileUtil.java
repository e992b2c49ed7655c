/*
 * Reads a text file from the app's assets into one string, decoded as UTF-8.
 */
package com.calsalio.csleepbase.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers.
 */
public class FileUtil {

    /** Text (UTF-8) of a file in the app's assets, or null when it cannot be read. */
    public static String readAssets(Context context, String path) {
        // try-with-resources closes the asset stream on every path, including when a read fails.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset or a read error gives null, so callers must check for it.
            return null;
        }
    }
}
