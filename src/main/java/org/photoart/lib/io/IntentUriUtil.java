package org.photoart.lib.io;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

public class IntentUriUtil {

    /**
     * The image URI a picker or camera returned: the intent's data, else a URI or path in its
     * extras under EXTRA_STREAM, EXTRA_OUTPUT or "data" (a path becomes a file URI). Null when
     * there is none.
     */
    public static Uri getUri(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getData() != null) {
            return data.getData();
        }
        Bundle extras = data.getExtras();
        if (extras == null) {
            return null;
        }
        for (String key : new String[]{Intent.EXTRA_STREAM, MediaStore.EXTRA_OUTPUT, "data"}) {
            Object value = extras.get(key);
            if (value instanceof Uri) {
                return (Uri) value;
            }
            if (value instanceof String && !((String) value).isEmpty()) {
                String text = (String) value;
                return text.startsWith("/") ? Uri.fromFile(new File(text)) : Uri.parse(text);
            }
        }
        return null;
    }
}
