package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.greedygame.android.commons.utilities.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Provide a convenient wrapper around {@link android.app.Activity} lifecycle methods providing a
 * conditional registration if the SDK is equal to or above {@link android.os.Build.VERSION_CODES#ICE_CREAM_SANDWICH}
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * Copy-on-write lets a listener add or remove listeners during dispatch without breaking the
     * loop.
     */
    public CopyOnWriteArrayList<LifecycleListener> listeners;

    /**
     * context must be the Application instance, or the cast throws ClassCastException. Below API
     * 14 lifecycle callbacks do not exist, so nothing is registered and no events arrive.
     */
    public ActivityLifecycleHelper(Context context) {
        listeners = new CopyOnWriteArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Logger.d("LfcHlpr", "Lifecycle callbacks registered");
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Add a lifecycle listener to receive events.
     *
     * @param listener {@link LifecycleListener} to be added to the list.
     */
    public void addListener(LifecycleListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are allowed, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    /**
     * Remove a lifecycle listener to receive events.
     *
     * @param listener {@link LifecycleListener} to be removed from the list.
     */
    public void removeListener(LifecycleListener listener) {
        if (listener == null) {
            return;
        }
        // Removes only the first matching registration.
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Fires for every activity in the application, not only the one that created this helper.
        for (LifecycleListener listener : listeners) {
            listener.onCreated();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onDestroyed();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onPaused();
        }
        // Listeners are notified before the foreground monitor changes state.
        ForegroundMonitor.getInstance().onBackground();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onResumed();
        }
        // Listeners see onResumed before the app is marked foreground.
        ForegroundMonitor.getInstance().onForeground();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onStarted();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onStopped();
        }
    }


    public interface LifecycleListener {

        /**
         * Method to be called when activity's onCreated of activity is called.
         */
        void onCreated();

        /**
         * Method to be called when activity's onStarted of activity is called.
         */
        void onStarted();

        /**
         * Method to be called when activity's onResumed of activity is called.
         */
        void onResumed();

        /**
         * Method to be called when activity's onPaused of activity is called.
         */
        void onPaused();

        /**
         * Method to be called when activity's onStopped of activity is called.
         */
        void onStopped();

        /**
         * Method to be called when activity's onDestroyed of activity is called.
         */
        void onDestroyed();

    }

}
