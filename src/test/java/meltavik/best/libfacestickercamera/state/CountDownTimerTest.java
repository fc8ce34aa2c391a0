package meltavik.best.libfacestickercamera.state;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {

    private final List<Long> ticks = new ArrayList<>();
    private int finished;

    private CountDownTimer timer(long total, long interval) {
        return new CountDownTimer(total, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finished++;
            }
        };
    }

    @Test
    public void ticksEachIntervalThenFinishesAtTheDeadline() {
        timer(2500, 1000).start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2500L), ticks);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(List.of(2500L, 1500L, 500L), ticks);
        assertEquals(0, finished);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, finished);
    }

    @Test
    public void cancelStopsTicksAndFinish() {
        CountDownTimer t = timer(3000, 1000).start();
        shadowOf(Looper.getMainLooper()).idle();
        t.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, ticks.size());
        assertEquals(0, finished);
    }

    @Test
    public void nothingToCountFinishesAtOnce() {
        timer(0, 1000).start();
        assertEquals(1, finished);
        assertEquals(0, ticks.size());
    }
}
