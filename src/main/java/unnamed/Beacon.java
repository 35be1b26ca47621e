/*
 * Counts down in repeated periods and pings a list of tracking URLs at the end of each period. It
 * stops when the repeat count is used up, when the beacon expires, or when it is cancelled. The
 * constructor reads the tick, check interval, repeat count, expiry and URLs from JSON. start()
 * then runs an Android CountDownTimer: onTick records the time left and checks expiry, while
 * onFinish fires the trackers and restarts for the next period. pause() keeps the unspent time so
 * a later start() resumes from it; lastTickTime and pauseDuration are static, so every Beacon
 * shares them.
 */
package unnamed;

import android.os.CountDownTimer;

import com.greedygame.android.commons.utilities.Logger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Beacon {
    // One second, in milliseconds
    private static final long SECOND_IN_MILLIS = 1000;

    /**
     * Length of each period after the first; setTickMillis keeps it at 1000 ms or more.
     */
    public long tickMillis = 1 * SECOND_IN_MILLIS;
    /**
     * Remaining milliseconds of the current countdown: refreshed on each tick, cut by pause(), and
     * used when start() resumes.
     */
    public long timeLeft = 1 * SECOND_IN_MILLIS;
    public long checkInterval = 500;
    /**
     * Absolute wall-clock time in ms: Long.MAX_VALUE means never, and 0 means already expired.
     */
    public long expiresAt;

    public static long pauseDuration;

    public int repeatCount = 0;
    /**
     * Periods finished since the last start from INITIALISED.
     */
    public int runCount;
    /**
     * Taken from the shared atomic counter, so ids start at 1 and differ for each instance in the
     * process.
     */
    public int beaconId = idCounter.addAndGet(1);

    public CountDownTimer timer;

    /**
     * Static, so it is written by the timer of every beacon, and pause() measures from the latest
     * tick of any of them.
     */
    public static long lastTickTime;

    public ArrayList<String> urls = new ArrayList<>();

    public State state;

    /**
     * Sentinel expiry that makes setExpiryIn store Long.MAX_VALUE.
     */
    public static int noExpiry = -1;

    public static AtomicInteger idCounter = new AtomicInteger(0);

    public enum State {
        INITIALISED,
        RUNNING,
        PAUSED,
        CANCELLED,
        EXPIRED,
        COMPLETE
    }

    public synchronized void pause() {
        Logger.d("BecnObj", "Beacon " + beaconId + " paused");
        // Time since the last tick, which the tick's millisUntilFinished does not yet include.
        // Example: a tick reports 2400 ms left at T and pause comes at T+300, so timeLeft becomes
        // 2100.
        pauseDuration = System.currentTimeMillis() - lastTickTime;
        // Only a running beacon changes; in any other state timeLeft and state stay as they are.
        if (state == State.RUNNING) {
            timer.cancel();
            if (pauseDuration > 0) {
                timeLeft -= pauseDuration;
            }
            Logger.d("BecnObj", "cancelling timer with time left" + timeLeft
                    + "SECONDS UNTIL PAUSE" + pauseDuration);
            state = State.PAUSED;
            Logger.d("BecnObj", "Beacon " + beaconId + " has run " + runCount + " times and shall last for " + timeLeft);
        }
    }


    public synchronized void cancel() {
        if (timer != null) timer.cancel();
        state = State.CANCELLED;
    }

    public final void setExpiryIn(long expiry) {
        // Example at current time N: expiry 5000 gives N+5000, -1 gives Long.MAX_VALUE, and -7
        // gives 0, which is expired at once.
        if (expiry == noExpiry) {
            expiresAt = Long.MAX_VALUE;
        } else if (expiry >= 0) {

            // Clamps to Long.MAX_VALUE instead of letting the sum overflow into a negative time.
            if (expiry > Long.MAX_VALUE - System.currentTimeMillis()) {
                expiresAt = Long.MAX_VALUE;
            } else {
                expiresAt = System.currentTimeMillis() + expiry;
            }

        } else {
            expiresAt = 0;
        }
    }

    public final boolean isExpired() {
        // Strict comparison, so expiresAt equal to the current time does not count as expired yet.
        return expiresAt < System.currentTimeMillis();
    }

    public final void logExpired() {
        Logger.d("BecnObj", "Beacon " + beaconId + " expired at " + System.currentTimeMillis());
    }

    public Beacon(JSONObject beaconAsset) {
        parseConfig(beaconAsset);
        Logger.d("BecnObj", "Initializing Beacon " + beaconId);
        state = State.INITIALISED;

        // A beacon without URLs is cancelled here, so start() falls to its default branch and
        // never runs it.
        if (urls.size() == 0) {
            Logger.d("BecnObj", "[ERROR] Beacon cancelled because no url has been found.");
            state = State.CANCELLED;
        }

    }

    public int getBeaconId() {
        return beaconId;
    }

    public synchronized void start() {
        // Only PAUSED and INITIALISED can start. INITIALISED resets runCount, while PAUSED keeps
        // it so that the remaining repeats continue.
        switch (state) {

            case PAUSED:
                if (!isExpired()) {
                    startTimer(timeLeft);
                } else {
                    state = State.EXPIRED;
                    logExpired();
                }
                break;
            case INITIALISED:
                runCount = 0;
                if (!isExpired()) {
                    startTimer(timeLeft);
                } else {
                    state = State.EXPIRED;
                    logExpired();
                }
                break;

            default:
                Logger.d("BecnObj", "Beacon " + beaconId + " start called with a not valid state");
                break;
        }
    }

    public final void fireTrackers() {
        for (int index = 0; index < urls.size(); index++) {
            Pinger pinger = new Pinger(urls.get(index), false);
            pinger.ping();
            Logger.d("BecnObj", "Beacon " + beaconId + " time period complete: runCount " + runCount);

        }
    }

    /**
     * The parameter shadows the field, so the callbacks write Beacon.this.timeLeft explicitly.
     */
    public final void startTimer(final long timeLeft) {
        timer = new CountDownTimer(timeLeft, checkInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                Beacon.this.timeLeft = millisUntilFinished;
                lastTickTime = System.currentTimeMillis();

                // Checked every checkInterval ms; on expiry the countdown ends early and this
                // period fires no trackers.
                if (isExpired() && state != State.EXPIRED) {
                    Logger.d("BecnObj", "Beacon " + Beacon.this.beaconId
                            + " onTick initialize " + millisUntilFinished + " ms leftCHECK interval system time"
                            + Beacon.lastTickTime);
                    state = State.EXPIRED;
                    Beacon.this.logExpired();
                    timer.cancel();
                }
            }

            @Override
            public void onFinish() {
                Logger.d("BecnObj", "Beacon " + beaconId + " finished");
                // Trackers fire only if the beacon has not expired, but the period still counts
                // toward runCount.
                if (expiresAt >= System.currentTimeMillis()) fireTrackers();
                Beacon.this.timeLeft = 0;
                runCount++;
                // Example with repeatCount 2: runCount 1 and 2 restart for tickMillis, and
                // runCount 3 equals repeatCount+1, which marks COMPLETE, so there are three
                // periods in all.
                if (runCount < repeatCount + 1) {
                    startTimer(tickMillis);
                } else if (runCount == repeatCount + 1) {
                    state = State.COMPLETE;
                }
            }
        };
        timer.start();
        state = State.RUNNING;
    }

    public final void setRepeatCount(int repeatCount) {
        if (repeatCount >= 0) {
            this.repeatCount = repeatCount;
        } else {
            this.repeatCount = 0;
        }
    }

    public final void setCheckInterval(long checkInterval) {
        // Must be at least 500 and below tickMillis, otherwise it becomes 500. Example with tick
        // 3000: 1000 is kept, while 4000 or 200 becomes 500.
        if (checkInterval >= 500 && checkInterval < tickMillis) {
            this.checkInterval = checkInterval;
        } else {
            this.checkInterval = 500;
        }
    }

    public final void setTickMillis(long tickMillis) {
        // Values below 1000 are ignored and the previous tick is kept. An accepted value also
        // resets timeLeft, so the first countdown lasts one tick.
        if (tickMillis >= 1 * SECOND_IN_MILLIS) {
            this.tickMillis = tickMillis;
            this.timeLeft = tickMillis;
        }
    }

    /**
     * INITIALISED, RUNNING and PAUSED count as active.
     */
    public boolean isActive() {
        boolean isActive = true;
        switch (state) {

            case COMPLETE:
            case CANCELLED:
            case EXPIRED:
                isActive = false;
                break;

            default:
                break;

        }
        return isActive;
    }

    public final void parseConfig(JSONObject beaconAsset) {
        // The tick is set before check_tick because setCheckInterval compares against tickMillis.
        setTickMillis(beaconAsset.optInt("tick", 1 * (int) SECOND_IN_MILLIS));
        setCheckInterval(beaconAsset.optInt("check_tick", 500));
        // optInt gives 0 when the key is missing, which means a single period.
        setRepeatCount(beaconAsset.optInt("repeat_count"));
        setExpiryIn(beaconAsset.optInt("expiry", noExpiry));
        JSONArray array = beaconAsset.optJSONArray("url");
        if (array != null) {
            for (int index = 0; index < array.length(); index++) {
                urls.add(array.optString(index));
            }
        }
    }

}
