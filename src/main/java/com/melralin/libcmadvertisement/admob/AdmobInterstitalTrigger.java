/*
 * A FrameLayout that hides itself when Back is pressed and consumes every key press; its protected
 * constructor passes a null Context.
 */
package com.melralin.libcmadvertisement.admob;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

public class AdmobInterstitalTrigger extends FrameLayout {

    protected AdmobInterstitalTrigger() {
        super(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setVisibility(View.GONE);
        }
        return true;
    }
}
