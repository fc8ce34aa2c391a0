package com.miribex.libbeautycommon.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Text files of downloaded materials. */
public class TextUtil {

    /** The file's UTF-8 text, or null when it cannot be read. */
    public static String readFile(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
