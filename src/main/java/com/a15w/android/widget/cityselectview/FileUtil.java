/*
 * Loads a bundled asset file whole into a string.
 */
package com.a15w.android.widget.cityselectview;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the JSON files bundled in assets (area.json, tab.json, ...).
 */
public class FileUtil {

    /**
     * The asset's text (UTF-8), or "" when it cannot be read.
     */
    public static String readAssets(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            // Copies in 4096-byte chunks until read returns -1, so files of any length are read
            // whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // Decoded once after all bytes are in, so multi-byte characters split across chunks
            // stay whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset gives "" instead of throwing, and callers can't tell
            // it apart from an empty file.
            return "";
        } finally {
            if (in != null) {
                // The stream is closed on both paths, and an error while closing is only printed.
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
