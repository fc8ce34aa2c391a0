/*
 * Shows a five-star rating dialog. Tapping a star marks that many stars with a staggered
 * fade-and-pop animation and switches the title and the action button. One to four stars show the
 * suggestions title and a feedback button. Five stars show the thanks title and a rate button. The
 * rate and feedback buttons first try an interstitial ad or a feedback sender, then always write
 * "pretty_makeup_share_into_num" = "100" into the "pretty_makeup" preferences and dismiss. Back
 * and outside taps are disabled, so the close, rate and feedback buttons are the only exits.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.HashMap;

import org.photoart.lib.util.PreferenceUtil;
import org.photoart.lib.util.ScreenUtils;

import photo.photoeditor.makeover.makeupcam.makeupeditor.R;

public class RateDialog extends Dialog implements View.OnClickListener {

    private ImageView rateClose, rateButton;
    private ImageView titleThanks, titleSuggestions, titleHello;

    private ImageView star1, star2, star3, star4, star5;

    private ImageView tapReminder, feedbackButton;

    /**
     * Used to inflate the layout and, for rate and feedback, cast to Activity. If it is not an
     * Activity, the cast throws and is caught in onClick.
     */
    private Context context;

    public RateDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Inflated with no parent because the dialog window's size is set explicitly below, not
        // taken from layout params.
        View root = View.inflate(context, R.layout.layout_rate_dialog, null);
        rateClose = (ImageView) root.findViewById(R.id.iv_rate_close);
        rateClose.setOnClickListener(this);

        titleSuggestions = (ImageView) root.findViewById(R.id.iv_title_suggestions);
        titleThanks = (ImageView) root.findViewById(R.id.iv_title_thanks);
        titleHello = (ImageView) root.findViewById(R.id.iv_title_hello);

        star1 = (ImageView) root.findViewById(R.id.iv_star_1);
        star1.setOnClickListener(this);

        star2 = (ImageView) root.findViewById(R.id.iv_star_2);
        star2.setOnClickListener(this);

        star3 = (ImageView) root.findViewById(R.id.iv_star_3);
        star3.setOnClickListener(this);

        star4 = (ImageView) root.findViewById(R.id.iv_star_4);
        star4.setOnClickListener(this);

        star5 = (ImageView) root.findViewById(R.id.iv_star_5);
        star5.setOnClickListener(this);

        tapReminder = (ImageView) root.findViewById(R.id.iv_tap_reminder);

        feedbackButton = (ImageView) root.findViewById(R.id.iv_feedback);
        feedbackButton.setOnClickListener(this);

        rateButton = (ImageView) root.findViewById(R.id.iv_rate);
        rateButton.setOnClickListener(this);

        setContentView(root);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The window is fixed at 280 by 302 dp, converted to pixels for the current screen
        // density.
        lp.width = ScreenUtils.dip2px(context.getApplicationContext(), 280);
        lp.height = ScreenUtils.dip2px(context.getApplicationContext(), 302);
        window.setAttributes(lp);

        // Back and outside touches cannot close the dialog, so the user must choose close, rate or
        // feedback.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rate_close:
                dismiss();
                break;
            case R.id.iv_star_1:
                // Each star case resets only the stars above the tapped one. Stars at or below it
                // are set to checked by their animation tasks, which showStars posts.
                star2.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star3.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star4.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star5.setImageResource(R.drawable.rate_dialog_star_unchecked);

                titleHello.setVisibility(View.GONE);
                titleThanks.setVisibility(View.GONE);
                titleSuggestions.setVisibility(View.VISIBLE);

                tapReminder.setVisibility(View.GONE);
                rateButton.setVisibility(View.GONE);
                rateButton.setImageResource(R.drawable.rate_dialog_rate_nor);
                feedbackButton.setVisibility(View.VISIBLE);
                feedbackButton.setImageResource(R.drawable.rate_dialog_feedback);

                showStars(1);
                break;
            case R.id.iv_star_2:
                star3.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star4.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star5.setImageResource(R.drawable.rate_dialog_star_unchecked);

                tapReminder.setVisibility(View.GONE);
                rateButton.setVisibility(View.GONE);
                rateButton.setImageResource(R.drawable.rate_dialog_rate_nor);
                feedbackButton.setVisibility(View.VISIBLE);
                feedbackButton.setImageResource(R.drawable.rate_dialog_feedback);

                titleHello.setVisibility(View.GONE);
                titleThanks.setVisibility(View.GONE);
                titleSuggestions.setVisibility(View.VISIBLE);

                showStars(2);
                break;
            case R.id.iv_star_3:
                star4.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star5.setImageResource(R.drawable.rate_dialog_star_unchecked);

                tapReminder.setVisibility(View.GONE);
                rateButton.setVisibility(View.GONE);
                rateButton.setImageResource(R.drawable.rate_dialog_rate_nor);
                feedbackButton.setVisibility(View.VISIBLE);
                feedbackButton.setImageResource(R.drawable.rate_dialog_feedback);

                titleHello.setVisibility(View.GONE);
                titleThanks.setVisibility(View.GONE);
                titleSuggestions.setVisibility(View.VISIBLE);

                showStars(3);
                break;
            case R.id.iv_star_4:
                // The rate button's image is changed here while the button stays hidden. Only the
                // five-star case makes it visible.
                star5.setImageResource(R.drawable.rate_dialog_star_unchecked);

                tapReminder.setVisibility(View.GONE);
                rateButton.setVisibility(View.GONE);
                rateButton.setImageResource(R.drawable.rate_dialog_rate);
                feedbackButton.setVisibility(View.VISIBLE);
                feedbackButton.setImageResource(R.drawable.rate_dialog_feedback);

                titleHello.setVisibility(View.GONE);
                titleThanks.setVisibility(View.GONE);
                titleSuggestions.setVisibility(View.VISIBLE);

                showStars(4);
                break;
            case R.id.iv_star_5:
                tapReminder.setVisibility(View.GONE);

                // Five stars is the only rating that hides the feedback button and shows the rate
                // button.
                feedbackButton.setVisibility(View.GONE);
                rateButton.setVisibility(View.VISIBLE);
                rateButton.setImageResource(R.drawable.rate_dialog_rate);
                feedbackButton.setVisibility(View.GONE);
                feedbackButton.setImageResource(R.drawable.rate_dialog_feedback_nor);

                titleHello.setVisibility(View.GONE);
                titleThanks.setVisibility(View.VISIBLE);
                titleSuggestions.setVisibility(View.GONE);

                showStars(5);
                break;
            case R.id.iv_rate:
                try {
                    // The finally block runs even if the cast or the ad call throws. The
                    // preference write and the dismiss therefore happen on every path.
                    AdInterstitialHelper.show((Activity) context);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    HashMap<String, String> values = new HashMap<>();
                    values.put("pretty_makeup_share_into_num", String.valueOf(100));
                    PreferenceUtil.putValues(context.getApplicationContext(), "pretty_makeup", values);
                    dismiss();
                }
                break;
            case R.id.iv_feedback:
                try {
                    // As with rating, a failure here is only logged, and the preference write and
                    // dismiss still follow.
                    new FeedbackSender((Activity) context).send();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    HashMap<String, String> values = new HashMap<>();
                    values.put("pretty_makeup_share_into_num", String.valueOf(100));
                    PreferenceUtil.putValues(context.getApplicationContext(), "pretty_makeup", values);
                    dismiss();
                }
                break;
        }
    }

    /**
     * Any value other than 1 to 4 falls into the five-star branch. Integer arithmetic gives these
     * start delays: star1 at 186 ms, star2 at 248 (744/3), star3 at 310 (248+62), star4 at 372
     * (248+62*2) and star5 at 434 (248+62*3), so the stars pop one after another 62 ms apart.
     */
    private void showStars(int stars) {
        if (stars == 1) {
            fadeStars(186,star1);
            handler.postDelayed(star1Task, 186);
        } else if (stars == 2) {
            fadeStars(186,star1, star2);
            handler.postDelayed(star1Task, 186);
            handler.postDelayed(star2Task, 186 * 4 / 3);
        } else if (stars == 3) {
            fadeStars(186,star1, star2, star3);
            handler.postDelayed(star1Task, 186);
            handler.postDelayed(star2Task, 186 * 4 / 3);
            handler.postDelayed(star3Task, 186 * 4 / 3 + 186 / 3);
        } else if (stars == 4) {
            fadeStars(186,star1, star2, star3, star4);
            handler.postDelayed(star1Task, 186);
            handler.postDelayed(star2Task, 186 * 4 / 3);
            handler.postDelayed(star3Task, 186 * 4 / 3 + 186 / 3);
            handler.postDelayed(star4Task, 186 * 4 / 3 + 186 / 3 * 2);
        } else {
            fadeStars(186, star1, star2, star3, star4, star5);
            handler.postDelayed(star1Task, 186);
            handler.postDelayed(star2Task, 186 * 4 / 3);
            handler.postDelayed(star3Task, 186 * 4 / 3 + 186 / 3);
            handler.postDelayed(star4Task, 186 * 4 / 3 + 186 / 3 * 2);
            handler.postDelayed(star5Task, 186 * 4 / 3 + 186 / 3 * 3);
        }
    }

    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that constructs
     * the dialog. Construction must happen on a thread that has one, normally the UI thread.
     */
    private Handler handler = new Handler();
    private Runnable star1Task = new Runnable() {
        @Override
        public void run() {
            // Each pop animation lasts 186*4/3 = 248 ms.
            animateStar(star1, 186 * 4 / 3);
        }
    };
    private Runnable star2Task = new Runnable() {
        @Override
        public void run() {
            animateStar(star2, 186 * 4 / 3);
        }
    };
    private Runnable star3Task = new Runnable() {
        @Override
        public void run() {
            animateStar(star3, 186 * 4 / 3);
        }
    };
    private Runnable star4Task = new Runnable() {
        @Override
        public void run() {
            animateStar(star4, 186 * 4 / 3);
        }
    };
    private Runnable star5Task = new Runnable() {
        @Override
        public void run() {
            animateStar(star5, 186 * 4 / 3);
        }
    };

    /**
     * Scales both axes together, 0.9 to 1.2 to 1.0. The checked image and full alpha are applied
     * immediately rather than at the end of the animation, which also undoes the fade that
     * fadeStars left on the star.
     */
    private void animateStar(ImageView star, long duration) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(star, "scaleX", new float[]{0.9f, 1.2f, 1.0f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(star, "scaleY", new float[]{0.9f, 1.2f, 1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(duration);
        animatorSet.start();

        star.setImageResource(R.drawable.rate_dialog_star_checked);
        star.setAlpha(1.0f);
    }

    /**
     * An empty array returns without animating anything. Star1 fades out and back in over 186 ms.
     * Every other star fades to fully transparent and stays that way until its pop task sets alpha
     * to 1. For example, star2 is invisible from 186 ms until 248 ms.
     */
    private void fadeStars(long duration, ImageView... stars) {
        if (stars == null || stars.length == 0) {
            return;
        }
        for (ImageView star : stars) {
            if (star == star1) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(star, "alpha", new float[]{1f, 0f, 1f});
                objectAnimator.setDuration(duration).start();
            } else {
                ObjectAnimator animator = ObjectAnimator.ofFloat(star, "alpha", new float[]{1f, 0f});
                animator.setDuration(duration).start();
            }
        }
    }

}
