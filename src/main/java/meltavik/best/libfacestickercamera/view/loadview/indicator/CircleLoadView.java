/*
 * Draws eight dots evenly spaced on a ring and pulses them in turn. createAnimators gives each dot
 * a scale animator and an alpha animator. Their listeners write into the shared scales and alphas
 * arrays and redraw the view, and draw reads those arrays for every dot.
 */
package meltavik.best.libfacestickercamera.view.loadview.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import meltavik.best.libfacestickercamera.view.loadview.LoadView;

public class CircleLoadView extends LoadView {
    float[] scales = {1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
    int[] alphas = {255, 255, 255, 255, 255, 255, 255, 255};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // With a width of 100, r is 10 and the ring radius is 40, so at full scale the dots touch
        // the side edges; dot 2, at pi/2, is centred at (50, 90) when the height is also 100.
        float r = getViewWidth() / 10;
        for (int i = 0; i < 8; i++) {
            // save/restore stop each dot's translate and scale from carrying over to the next dot,
            // and scaling after translating shrinks the dot about its own centre.
            canvas.save();
            Point2 point2 = getPosition(getViewWidth(), getViewHeight(), (getViewWidth() / 2) - r, Math.PI / 4 * i);
            canvas.translate(point2.x, point2.y);
            canvas.scale(scales[i], scales[i]);
            paint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, r, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
        int[] delays = new int[]{0, 120, 240, 360, 480, 600, 720, 780, 840};
        for (int i = 0; i < 8; i++) {
            final int index = i;
            // Each 1000 ms cycle shrinks a dot to 40% and back while its alpha goes from 255 to 77
            // and back, repeating forever; the staggered start delays make the pulse travel around
            // the ring.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    invalidateView();
                }
            });

            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 77, 255);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnim.setStartDelay(delays[i]);
            addUpdateListener(alphaAnim, new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    invalidateView();
                }
            });
            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }

    /**
     * Returns the point at distance r and angle _radian from the centre (w/2, h/2); angles grow
     * clockwise on screen because canvas y points down.
     */
    Point2 getPosition(int w, int h, float r, double _radian) {
        float x = (float) (w / 2 + r * Math.cos(_radian));
        float y = (float) (h / 2 + r * Math.sin(_radian));
        return new Point2(x, y);
    }

    final class Point2 {
        public float x;
        public float y;

        public Point2(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

}
