/*
 * Reads a raw resource or an asset fully into a String, line by line with the platform default
 * charset. '\n' is appended after each line, so CRLF endings come out as '\n' and a non-empty
 * result always ends with one.
 */
package meltavik.best.libfacestickercamera.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextResourceReader {

    public static String readRawResource(Context context, int resId) {
        StringBuilder body = new StringBuilder();

        try {
            InputStream in = context.getResources().openRawResource(resId);
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String nextLine;

            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine).append('\n');
            }
            bufferedReader.close();
        } catch (IOException e) {
            // Raw-resource failures, including a missing id, become unchecked RuntimeExceptions
            // that carry the id.
            throw new RuntimeException("Could not open resource: " + resId, e);
        } catch (Resources.NotFoundException e) {
            throw new RuntimeException("Resource not found: " + resId, e);
        }

        return body.toString();
    }

    public static String readAssetText(Context context, String path) {
        StringBuilder body = new StringBuilder();
        AssetManager am = context.getAssets();
        try {
            InputStream in = am.open(path);
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String nextLine;

            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine).append("\n");
            }
            bufferedReader.close();
        } catch (IOException e) {
            // Unlike readRawResource, a failed asset read is logged and yields null, so callers
            // must check for it.
            e.printStackTrace();
            return null;
        }
        return body.toString();
    }
}
