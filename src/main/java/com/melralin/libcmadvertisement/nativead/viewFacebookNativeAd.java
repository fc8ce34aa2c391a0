/*
 * Custom FrameLayout that inflates the native ad card layout into itself and keeps references to
 * its title, icon, description, image, call-to-action, Facebook media view and ad-choices
 * container. The view starts hidden and also initializes the shared ImageLoader with a default
 * configuration.
 */
package com.melralin.libcmadvertisement.nativead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melralin.libcmadvertisement.R;

public class viewFacebookNativeAd extends FrameLayout {
    private Context context;
    private ImageLoader imageLoader;

    private TextView titleView;
    private ImageView iconView;
    private TextView ctaButton;
    private TextView descriptionView;
    private ImageView imageView;
    private RelativeLayout adContainer;
    private RelativeLayout adChoicesContainer;

    private MediaView mediaView; //Facebook ad

    public viewFacebookNativeAd(@NonNull Context context) {
        super(context);
        this.context = context;
        // Views are looked up here, so every field is set once the constructor returns.
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the layout's children part of it, which the findViewById
        // calls below depend on.
        inflater.inflate(R.layout.view_business_native, this, true);
        // The card stays hidden until setVisibility is called on it.
        setVisibility(GONE);

        adContainer = findViewById(R.id.big_ad);
        titleView = findViewById(R.id.card_name);
        iconView = findViewById(R.id.card_icon);
        descriptionView = findViewById(R.id.card__des);
        imageView = findViewById(R.id.card_image);
        ctaButton = findViewById(R.id.card_btn);

        mediaView = findViewById(R.id.fb_ad);
        adChoicesContainer = findViewById(R.id.ly_adchoices);

        // ImageLoader is a process-wide singleton, so this init affects every user of getInstance.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(config);
    }
}
