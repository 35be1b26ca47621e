package unnamed;

import android.app.Activity;

/**
 * The screen a presenter drives: its activity, and a way to close it.
 */
public interface BaseView {
    Activity getActivity();

    void finishActivity();
}
