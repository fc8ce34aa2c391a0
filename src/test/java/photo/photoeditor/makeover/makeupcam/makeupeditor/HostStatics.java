package photo.photoeditor.makeover.makeupcam.makeupeditor;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import org.syneno.libadphotoselect.ModelAssetCopier;

/** Each test has new storage folders; the ones FileProvider and ModelAssetCopier cached go. */
final class HostStatics {

    static void forgetCachedFolders() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field examples = ModelAssetCopier.class.getDeclaredField("storageDir");
        examples.setAccessible(true);
        examples.set(null, null);
    }
}
