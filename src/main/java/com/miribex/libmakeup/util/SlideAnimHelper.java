/*
 * Slides a view vertically in and out with 200 ms TranslateAnimations while toggling touch
 * blocking on a second view. slideOut blocks touchView with a listener that consumes every event,
 * and slideIn clears that listener. The first time a RecyclerView finishes sliding in, it scrolls
 * to its last item and then, 700 ms later, back to the selected color. A preference key records
 * that this hint was shown.
 */
package com.miribex.libmakeup.util;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.miribex.libmakeup.adapter.ColorListAdapter;

import org.photoart.lib.util.PreferenceUtil;

/**
 * Helper class to slide views in or out of the visible area
 */
public class SlideAnimHelper {


    //make the target view slide into the visible area
	public static void slideIn(final View target, View touchView) {
		
		touchView.setOnTouchListener(null);

		target.setVisibility(View.VISIBLE);
		// The slide starts one full view height below the final position. An unmeasured view has
		// height 0, so it shows no movement.
		TranslateAnimation slide = new TranslateAnimation(0, 0, target.getHeight(), 0);
		slide.setDuration(200);
		target.setAnimation(slide);
		slide.setAnimationListener(new TranslateAnimation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// The preference check runs first in the condition, so the flag is set on the
				// first slide-in even when the target is not a RecyclerView, and the hint is then
				// never shown.
				if (shouldShowColorBarHint(target.getContext()) && target instanceof RecyclerView) {
					final RecyclerView recyclerView = (RecyclerView) target;
                    final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
					new Handler().postDelayed(new Runnable() {
						public void run() {
                            // Adapters other than ColorListAdapter scroll back to position 0.
                            int pos = 0;
                            if (adapter instanceof ColorListAdapter) {
                                pos = ((ColorListAdapter)adapter).getSelectedPosition();
                            }
							recyclerView.smoothScrollToPosition(pos);
						}
					}, 700);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});
		slide.start();
	}

    //make the target view slide out of the visible area, blocking touches on touchView
	public static void slideOut(final View target, View touchView) {

		touchView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		target.setVisibility(View.INVISIBLE);
		TranslateAnimation slide = new TranslateAnimation(0, 0, 0, target.getHeight());
		slide.setDuration(200);
		target.setAnimation(slide);
		slide.start();
	}

	/**
	 * Returns true only when the key is unset, and writes the key in the same call, so later calls
	 * return false.
	 */
	private static boolean shouldShowColorBarHint(Context context) {
		boolean shouldShow = false;
		if (PreferenceUtil.getValue(context, "makeup_launch_times", "first_show_color_bar") == null) {
			PreferenceUtil.setValue(context, "makeup_launch_times", "first_show_color_bar", "has_show_color_bar");
			shouldShow = true;
		}
		return shouldShow;
	}
}
