/*
 * Shows one-time gesture hints over a ViewGroup. Each hint appears only while its PreferenceUtil
 * key under "makeup_launch_times" is unset. The eyewear, hat, necklace and earring drag hints all
 * share the "sticker" key, so whichever shows first marks all four as seen, while wig has its own
 * key. The theme hint inflates a layout and advances on taps of its touch mask. The first tap
 * swaps the progress arrows for the trim arrows, and the next tap fades the view out and removes
 * it from the group.
 */
package com.miribex.libmakeup.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.libmakeup.R;
import com.miribex.libmakeup.view.GestureHelpView;

import org.photoart.lib.util.PreferenceUtil;

/**
 * this helper class is used to display motion hint when launch related feature
 */
public class HintOverlayHelper {


	/**
	 * add sticker category motion hint ,
	 * will only show one time for each tag
	 * @param hintImageRsId   hint image
	 * @param tag can be sticker,wig ...
	 */
	private static void addStickerHint(Context context, final ViewGroup group, String tag, int hintImageRsId) {

		// Only a null stored value counts as unseen. The flag is written before the view is added,
		// so the hint will not show again even if the screen closes before it is seen.
		if (PreferenceUtil.getValue(context, "makeup_launch_times", "first_launch_sticker_" + tag) == null) {

			PreferenceUtil.setValue(context, "makeup_launch_times", "first_launch_sticker_" + tag, "has_launch");

			GestureHelpView gestureView = new GestureHelpView(context);
			gestureView.setHintContent(hintImageRsId, context.getResources().getString(R.string.makeup_help_drag_hint));

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			group.addView(gestureView, layoutParams);
			// The drag hint fades in over one second. This class never removes it from the group.
			final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(gestureView, "alpha", 0.0f, 1.0f);
			objectAnimator.setDuration(1000);

			objectAnimator.start();
		}
	}

	public static void showEyewearHint(Context context, final ViewGroup group)
	{
		addStickerHint(context, group, "sticker", R.drawable.eyewear_drag_hint);
	}

	public static void showHatHint(Context context, final ViewGroup group)
	{
		addStickerHint(context, group, "sticker", R.drawable.hat_drag_hint);
	}

	public static void showNecklaceHint(Context context, final ViewGroup group)
	{
		addStickerHint(context, group, "sticker", R.drawable.necklace_drag_hint);
	}

	public static void showEarringHint(Context context, final ViewGroup group)
	{
		addStickerHint(context, group, "sticker", R.drawable.earring_drag_hint);
	}


	public static void showWigHint(Context context, final ViewGroup group)
	{
		addStickerHint(context, group, "wig", R.drawable.wig_drag_hint);
	}

	//display theme and feature motions hint
	public static void showThemeHint(Context context, final ViewGroup group)
	{

		if (PreferenceUtil.getValue(context, "makeup_launch_times", "first_launch_theme") == null) {

			PreferenceUtil.setValue(context, "makeup_launch_times", "first_launch_theme", "has_launch");

			//step 1 aplha value changes from 0.0f to 1.0f
			final View hintView = LayoutInflater.from(context).inflate(R.layout.view_seekbar_progress_hint, null);
			// The view was inflated with no parent and is added without layout params, so the
			// group supplies its own default params.
			group.addView(hintView);

			final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(hintView, "alpha", 0.0f, 1.0f);
			objectAnimator.setDuration(500);
			objectAnimator.start();

			//step 2
			hintView.findViewById(R.id.touch_mask_view).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					final View btnTrim = hintView.findViewById(R.id.btn_trim);
					View trimArea = hintView.findViewById(R.id.trim_hint_arrow_head);

					// Either trim view being visible means the first tap has already run, so this
					// tap starts the fade-out.
					if (btnTrim.getVisibility() == View.VISIBLE || trimArea.getVisibility() == View.VISIBLE) {

						//step 3, aplha value changes from 1.0f to 0.0f, and remove this animation view
						ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(hintView, "alpha", 1.0f, 0.0f);
						objectAnimator.setDuration(500);
						objectAnimator.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {
								// Removal runs when the fade ends. The repeat callback does the
								// same, but a non-repeating animator does not call it.
								group.removeView(hintView);
							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}

							@Override
							public void onAnimationRepeat(Animator animation) {
								group.removeView(hintView);
							}
						});
						objectAnimator.start();
					} else {
						//step 2
						btnTrim.setVisibility(View.VISIBLE);
						// First tap: the trim button and arrow are shown and the progress hint is
						// hidden, so the next tap takes the fade branch.
						trimArea.setVisibility(View.VISIBLE);
						hintView.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
						hintView.findViewById(R.id.progress_arrow_head).setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

}
