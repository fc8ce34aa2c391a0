/*
 * Checks how UriPathResolver.getFilePath turns a Uri into a file path. A file Uri gives its path
 * and null gives an empty string. Document Uris are resolved by their authority and id: a primary
 * external storage document maps under the external storage directory, while a document on another
 * volume, or a media document of the "document" type, gives an empty string. Each document test
 * registers a documents provider for its authority first.
 */
package meltavik.best.libfacestickercamera.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UriPathResolverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fileUriGivesItsPathAndNullGivesEmpty() {
        // A file Uri gives its path unchanged, and a null Uri gives an empty string, not null.
        assertEquals("/sdcard/DCIM/a.jpg", UriPathResolver.getFilePath(context, Uri.parse("file:///sdcard/DCIM/a.jpg")));
        assertEquals("", UriPathResolver.getFilePath(context, null));
    }

    @Test
    public void primaryStorageDocumentResolvesUnderExternalStorage() {
        // A documents provider with this authority is registered for the DocumentsContract
        // provider intent, so the framework treats the built Uri as a document Uri.
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = "com.android.externalstorage.documents";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        Uri doc = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/a.jpg");
        // For the id "primary:DCIM/a.jpg", the part after the colon is appended to the external
        // storage directory.
        assertEquals(Environment.getExternalStorageDirectory() + "/DCIM/a.jpg", UriPathResolver.getFilePath(context, doc));
        // An id whose volume is not "primary" gets no path and gives the empty string.
        Uri other = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "1234-5678:DCIM/a.jpg");
        assertEquals("", UriPathResolver.getFilePath(context, other));
    }

    @Test
    public void mediaDocumentOfAnotherTypeGivesEmpty() {
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = "com.android.providers.media.documents";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        // The id's type part is "document", so no path is found and the result is empty.
        Uri doc = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "document:42");
        assertEquals("", UriPathResolver.getFilePath(context, doc));
    }
}
