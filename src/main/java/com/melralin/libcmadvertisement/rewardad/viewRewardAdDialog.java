/*
 * Builds a full-screen reward offer on top of an Activity: it shows the material's image and
 * texts, loads a rewarded video through BusinessRewardAd when the watch button is pressed, and
 * receives that loader's reward, error and close callbacks itself. A reward records the show in
 * RewardLimiter, runs the info object's onRewardGranted and swaps to the after-watch panel; the
 * close callback then asks RewardLimiter whether the material is locked to choose a done or cancel
 * event and whether to show the success icon. Each step and button press is reported as an
 * analytics event keyed by the material name.
 */
package com.melralin.libcmadvertisement.rewardad;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.R;
import com.melralin.libcmadvertisement.businessbatmobi.BusinessRewardAd;

import java.util.HashMap;

import org.photoart.lib.bitmap.BitmapScaler;
import org.photoart.lib.util.ScreenUtils;

/**
 * Full-screen reward dialog added to the Activity's decor view. Call setDialogInfo, then prepare,
 * then show; every method here dereferences dialogInfo.
 */
public class viewRewardAdDialog extends FrameLayout implements View.OnClickListener, BusinessRewardAd.RewardAdListener {
    /**
     * Notified at the start of dismiss, before the exit animations run.
     */
    public interface DismissListener {
        void onDismissed();
    }

    private Context context;
    private DismissListener dismissListener;

    private RewardDialogInfo dialogInfo;
    /**
     * Only one loader is kept; a new watch press or a dismiss destroys the previous one.
     */
    private BusinessRewardAd rewardVideoLoader;

    private View shadowView;
    private View mainLayout;
    private View progressBar;
    private View beforeWatchLayout;
    private View afterWatchLayout;
    private View rewardSuccessIcon;
    private TextView titleText;
    private TextView messageText;
    private ImageView dialogImage;

    public viewRewardAdDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public viewRewardAdDialog setDialogInfo(RewardDialogInfo dialogInfo) {
        this.dialogInfo = dialogInfo;
        return this;
    }

    public viewRewardAdDialog setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public viewRewardAdDialog prepare() {
        populateContent();
        return this;
    }

    private void populateContent() {
        Bitmap bm = BitmapScaler.loadBitmap(context.getResources(), dialogInfo.getDialogImgID());
        // Keeps the image's aspect ratio: a bitmap 800 wide and 400 high gives 0.5, so a
        // 1080-pixel-wide screen gets a container 1080 by 540.
        float ratio = (float)bm.getHeight() / bm.getWidth();

        FrameLayout imageContainer = findViewById(R.id.ly_img_container);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // The container spans the full screen width whatever the bitmap's own width is.
        imageContainer.getLayoutParams().width = screenWidth;
        imageContainer.getLayoutParams().height = (int)(screenWidth * ratio);

        titleText.setText(dialogInfo.getDialogTitle());
        messageText.setText(dialogInfo.getDialogMessage());
        dialogImage.setImageBitmap(bm);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.dialog_rewardad, this, true);

        shadowView = findViewById(R.id.ly_shadow);
        mainLayout = findViewById(R.id.ly_main);
        // The main panel stays GONE until show slides it in. The after-watch panel and success
        // icon stay hidden until a reward arrives.
        mainLayout.setVisibility(View.GONE);
        progressBar = findViewById(R.id.ly_progressbar);
        progressBar.setVisibility(View.GONE);
        beforeWatchLayout = findViewById(R.id.ly_beforewatch);
        afterWatchLayout = findViewById(R.id.ly_afterwatch);
        afterWatchLayout.setVisibility(View.GONE);

        dialogImage = findViewById(R.id.reward_dialog_img_main);
        titleText = findViewById(R.id.reward_dialog_txt_title);
        messageText = findViewById(R.id.reward_dialog_txt_message);
        rewardSuccessIcon = findViewById(R.id.img_rewardsuccess);
        rewardSuccessIcon.setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_watchvideo).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_back) {
            dismiss();
            // Back and OK both dismiss; only the tracked event name differs.
            trackEvent(context, dialogInfo.getMaterialName(), "dialog_btn_back");
        }
        else if(v.getId() == R.id.btn_ok) {
            dismiss();
            trackEvent(context, dialogInfo.getMaterialName(), "dialog_btn_ok");
        }
        else if(v.getId() == R.id.btn_watchvideo) {
            // The dialog itself is the reward listener, so onRewarded, onError and onClosed come
            // back here. The spinner shows until one of them hides it. An earlier loader is
            // destroyed first.
            if(rewardVideoLoader != null) {
                rewardVideoLoader.destroy();
            }
            rewardVideoLoader = new BusinessRewardAd(context, this);
            rewardVideoLoader.load(this);
            progressBar.setVisibility(View.VISIBLE);

            trackEvent(context, dialogInfo.getMaterialName(), "dialog_btn_watch");
        }
    }

    @Override
    public void onRewarded() {
        progressBar.setVisibility(View.GONE);

        // Recording the show here is what makes isLocked true in onClosed, which selects the done
        // event and the success icon.
        RewardLimiter.recordShow(context, dialogInfo.getMaterialName());
        dialogInfo.onRewardGranted();

        beforeWatchLayout.setVisibility(View.GONE);
        afterWatchLayout.setVisibility(View.VISIBLE);

        trackEvent(context, dialogInfo.getMaterialName(), "dialog_ad_reward");
    }

    @Override
    public void onError() {
        progressBar.setVisibility(View.GONE);
        // The toast is queued through the view's message queue rather than shown directly.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Video Error", Toast.LENGTH_SHORT).show();
            }
        });

        trackEvent(context, dialogInfo.getMaterialName(), "dialog_ad_loaderror");
    }

    @Override
    public void onClosed() {
        progressBar.setVisibility(View.GONE);
        // True whenever a show for this material was recorded inside the 48-hour window, so a
        // reward from an earlier visit also counts as done.
        boolean result = RewardLimiter.isLocked(context, dialogInfo.getMaterialName());

        trackEvent(context, dialogInfo.getMaterialName(), "dialog_ad_closed_by_"+(result ? "done" : "cancel"));

        if(result) {
            // The icon appears 300 ms after the close and fades from 0.1 to full opacity over 400
            // ms.
            rewardSuccessIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rewardSuccessIcon.setVisibility(VISIBLE);
                    animateAlpha(rewardSuccessIcon, 0.1f, 1.0f, 400, null);
                }
            }, 300);
        }
    }

    public void show() {
        // A non-Activity context makes the cast throw; the error is only printed and the rest of
        // show still runs.
        try {
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Focus lets onKeyDown receive the back key while the dialog is attached.
        this.setFocusableInTouchMode(true);
        this.requestFocus();

        animateAlpha(shadowView, 0.0f, 1.0f, 200, null);

        mainLayout.setVisibility(View.VISIBLE);
        // The panel starts 1.5 screen heights below its place and slides up over 400 ms while the
        // shadow fades in over 200 ms.
        animateTranslationY(mainLayout, ScreenUtils.getScreenHeight(context) * 1.5f, 0, 400, null);

        trackEvent(context, dialogInfo.getMaterialName(), "dialog_show");
    }

    private void dismiss() {
        // Any exception in these steps, including one thrown by the dismiss listener, is printed
        // and the remaining steps are skipped.
        try {
            if(rewardVideoLoader != null) {
                rewardVideoLoader.destroy();
            }
            if(dismissListener != null) {
                dismissListener.onDismissed();
            }

            // The panel slides out in 200 ms, and the view is removed only when the longer 400 ms
            // shadow fade ends, so removal follows both animations.
            animateTranslationY(mainLayout, 0, ScreenUtils.getScreenHeight(context) * 1.5f, 200, null);
            animateAlpha(shadowView, 1.0f, 0.0f, 400, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view is hidden and then removed from the same decor view that show added
                    // it to.
                    viewRewardAdDialog.this.setVisibility(View.GONE);
                    ((ViewGroup) ((Activity) viewRewardAdDialog.this.context).getWindow().getDecorView()).removeView(viewRewardAdDialog.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            trackEvent(context, dialogInfo.getMaterialName(), "dialog_dismiss");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        // Returning true consumes every key, not only back, while the dialog has focus.
        return true;
    }

    protected void animateTranslationY(View view, float from, float to, int time, Animator.AnimatorListener animatorListener){
        // Shared by show and dismiss; a given listener is added before start so it receives the
        // end event.
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationY", from,to);
        oa.setDuration(time);
        if(animatorListener != null) {
            oa.addListener(animatorListener);
        }
        oa.start();
    }

    protected void animateAlpha(View view, float from, float to, int time, Animator.AnimatorListener animatorListener){
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "alpha", from, to);
        oa.setDuration(time);
        if(animatorListener != null) {
            oa.addListener(animatorListener);
        }
        oa.start();
    }

    //===== PRIVATE =====//
    private static void trackEvent(Context context, String key, String value) {
        // Sends one event id for the whole dialog, with a single entry mapping the material name
        // to the step name and a value of 1.
        HashMap<String, String> eventParam = new HashMap<String, String>();
        eventParam.put(key, value);
        MobclickAgent.onEventValue(context, "pointEventBusinessAdRewardDialog", eventParam, 1);
    }
}
