/*
 * Counts down a fixed duration on the thread whose Looper created the Handler, calling onTick
 * about every countdownInterval ms and onFinish once the deadline passes. start() fixes the
 * deadline and posts the first message, each handled message works out the time left and
 * reschedules itself, and cancel() sets a flag and removes queued messages.
 */
package meltavik.best.libfacestickercamera.state;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer {

    private final long millisInFuture;
    private final long countdownInterval;

    private long deadline;

    private boolean cancelled = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }
                final long millisLeft = deadline - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    onTick(millisLeft);
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long startTime = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // Subtracts the time onTick took. If onTick overran, whole intervals are added
                    // until the delay is non-negative: with an interval of 1000 and an onTick of
                    // 2300 ms, -1300 becomes -300 and then 700.
                    long delay = startTime + countdownInterval - SystemClock.elapsedRealtime();

                    while (delay < 0) delay += countdownInterval;
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };

    /**
     * @param millisInFuture    倒计时的总时长
     * @param countdownInterval 间隔
     */
    public CountDownTimer(long millisInFuture, long countdownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countdownInterval;
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(1);
    }

    public final synchronized CountDownTimer start() {
        cancelled = false;
        // A zero or negative duration calls onFinish at once on the calling thread, with no
        // onTick.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        deadline = SystemClock.elapsedRealtime() + millisInFuture;
        Message msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
