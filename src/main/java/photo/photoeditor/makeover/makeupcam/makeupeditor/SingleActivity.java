/*
 * Reads the picked image's Uri from the "uri" extra and decodes it into the view. On share it
 * sends that same Uri, as a string, to ShareActivity.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.photoart.lib.bitmap.BitmapDecoder;

/**
 * Shows the photo the square picker handed over ("uri") and opens the share screen on it.
 */
public class SingleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single);
        final Uri uri = getIntent().getParcelableExtra("uri");
        ((ImageView) findViewById(R.id.iv_single_photo)).setImageBitmap(BitmapDecoder.decode(this, uri, 960));
        findViewById(R.id.btn_single_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SingleActivity.this, ShareActivity.class);
                // Only the Uri string travels here; no file path extra is added, unlike the photo
                // preview.
                intent.putExtra("keyShareBmp", uri.toString());
                startActivity(intent);
            }
        });
    }
}
