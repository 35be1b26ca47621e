/*
 * Builds a floating debug panel: it inflates a layout, reorders its sections into one vertical
 * parent, and lets the user drag it, expand or collapse the log list, clear it, and trigger an ad
 * refresh. addLog posts each entry through a main-thread Handler into a list shared with an
 * ArrayAdapter, scrolls to that entry, and recolours a status strip when the text contains one of
 * four campaign marker strings. setUpViews runs from the constructor and must finish before addLog
 * or setFps are called, since both use the views and the handler it assigns.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.greedygame.android.agent.GreedyGameAgent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DebugWindow extends FrameLayout {
    public RelativeLayout clearSection;
    public Button openButton;
    /**
     * The adapter reads this list directly, so every change to it is followed by
     * notifyDataSetChanged to make the list view redraw.
     */
    public List<String> logEntries;
    public ArrayAdapter logAdapter;
    public Handler mainHandler;
    /**
     * Difference between the panel's position and the raw touch point, captured on press so the
     * panel keeps the same grip point while it is dragged.
     */
    public float dragOffsetX, dragOffsetY;
    public TextView fpsView;
    public View statusView;
    public LinearLayout layoutParent;

    /**
     * Drag state: 0 after a press, 2 once the view has been moved.
     */
    public int touchState;

    /**
     * Starts true, and the open button shows the log list while this is true and then flips it, so
     * true means the next click expands.
     */
    public boolean expanded = true;
    public Context context;
    public ListView debugList;

    public DebugWindow(Context context) {
        super(context);

        this.context = context;

        setUpViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait snap the panel back to the top-left corner, so a position
        // chosen under the old screen size is not carried over; other orientation values leave it
        // where it is.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                if (layoutParent != null) {
                    layoutParent.setX(0);
                    layoutParent.setY(0);
                }
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setUpViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.debug_window_layout, null);

        // Bound to the main looper so addLog can be called from any thread and still touch views
        // on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        layoutParent = view.findViewById(R.id.layoutParent);
        clearSection = view.findViewById(R.id.clearSection);
        RelativeLayout root = view.findViewById(R.id.root);
        openButton = view.findViewById(R.id.openBtn);
        Button refreshBtn = view.findViewById(R.id.refreshBtn);
        debugList = view.findViewById(R.id.debugList);
        Button clearBtn = view.findViewById(R.id.clearBtn);
        fpsView = view.findViewById(R.id.fpsText);
        TextView sdkGameVer = view.findViewById(R.id.sdk_gameVer);
        // The label shows the SDK version, then the game version inside spaced square brackets.
        sdkGameVer.setText(SdkInfoProvider.getInstance().getSdkVersion() + " [ "
                + SdkInfoProvider.getInstance().getGameVersion() + " ]");
        statusView = view.findViewById(R.id.debugStatus);

        // Children are removed first so each can be re-added at a chosen index. Tracing the
        // indices: root goes to 0 and debugList to 1, then statusView is inserted at 1 and pushes
        // debugList to 2, and -1 appends clearSection, giving root, status, list, clear from top
        // to bottom.
        layoutParent.removeAllViews();
        layoutParent.addView(root, 0);
        layoutParent.addView(debugList, 1);
        layoutParent.addView(statusView, 1);
        layoutParent.addView(clearSection, -1);
        addView(layoutParent, params);

        logEntries = new ArrayList<>();
        logAdapter = new ArrayAdapter<>(context, R.layout.item_debug_window, android.R.id.text1, logEntries);
        debugList.setAdapter(logAdapter);

        layoutParent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final WindowManager wm = (WindowManager) context.getSystemService(
                        Context.WINDOW_SERVICE);

                // Without a window manager the touch is consumed but the panel does not move.
                if (wm == null)
                    return true;

                // The default display's size gives the edges that a drag may not reach.
                final Display display = wm.getDefaultDisplay();
                final Point size = new Point();
                display.getSize(size);
                final int screenHeight = size.y, screenWidth = size.x;
                final int action = event.getActionMasked();
                float targetX, targetY;


                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        dragOffsetX = v.getX() - event.getRawX();
                        dragOffsetY = v.getY() - event.getRawY();

                        touchState = 0;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Example: a panel at x 100 pressed at raw x 150 gives an offset of -50,
                        // so moving the finger to raw x 200 targets x 150.
                        targetX = event.getRawX() + dragOffsetX;
                        targetY = event.getRawY() + dragOffsetY;

                        // The target must lie strictly inside the screen, e.g. with width 1080 and
                        // a 300-wide panel x must be above 0 and below 780; otherwise the panel
                        // stays put but the gesture still counts as a drag.
                        if ((targetX <= 0) || (targetX >= screenWidth - v.getWidth()) ||
                                (targetY <= 0) || (targetY >= screenHeight - v.getHeight())) {
                            //Passing this is likely to place item out of bounds, hence placement is restricted
                            touchState = 2;
                            return true;
                        }

                        v.setX(targetX);
                        v.setY(targetY);
                        // Keeps the moved panel drawn above its siblings.
                        v.bringToFront();

                        touchState = 2;
                        return true;
                    case MotionEvent.ACTION_UP:
                        //Consume the release only when the view was not dragged
                        return touchState == 0;
                }
                // Other actions, such as cancel, are left unconsumed.
                return false;
            }
        });

        refreshBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // Reads the static field through reflection with a null receiver, then calls
                    // its no-argument startEventRefresh; each caught reflection failure is only
                    // printed, so the click then has no visible effect.
                    Field GG_INSTANCE = GreedyGameAgent.class.getDeclaredField("mGreedyGame");
                    GG_INSTANCE.setAccessible(true);
                    AdSdkImpl mGg = (AdSdkImpl) GG_INSTANCE.get(null);

                    Class[] parameterTypes = new Class[]{};
                    Method m = AdSdkImpl.class.getMethod("startEventRefresh", parameterTypes);
                    m.invoke(mGg);

                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        });

        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list, the clear row and the button label change together, so the label names
                // what the next click will do.
                if (expanded) {
                    debugList.setVisibility(VISIBLE);
                    clearSection.setVisibility(VISIBLE);
                    openButton.setText(getResources().getString(R.string.collapse_txt));
                    expanded = false;
                } else {
                    debugList.setVisibility(GONE);
                    clearSection.setVisibility(GONE);
                    openButton.setText(getResources().getString(R.string.expand_txt));
                    expanded = true;
                }
            }
        });

        clearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the same list the adapter reads, then notifies the adapter so the view
                // clears at once.
                logEntries.clear();
                logAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adds log to logView. Identified by tag.
     *
     * @param toLog Data to log
     */
    public void addLog(final String toLog, final String tag) {
        // Null or empty text is dropped before anything is posted.
        if (TextUtils.isEmpty(toLog)) return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Entries read tag, a bar, then the text, e.g. tag "NET" and text "ok" give
                // "NET|ok"; a null tag shows as "null".
                logEntries.add(tag + "|" + toLog);
                logAdapter.notifyDataSetChanged();
                // Selecting the last index keeps the newest entry in view.
                debugList.setSelection(logAdapter.getCount() - 1);

                //For campaign arrival check
                if (toLog.contains(context.getString(R.string.campaign_found))) {
                    statusView.setBackgroundColor(getResources().getColor(R.color.campaign_found));
                }
                // The four checks run in order and none stops at a match, so when one message
                // holds several markers the later check sets the final colour, with the error
                // check winning over the others.
                if (toLog.contains(context.getString(R.string.campaign_available))) {
                    statusView.setBackgroundColor(getResources().getColor(R.color.debug_campaign_active));
                }
                if (toLog.contains(context.getString(R.string.campaign_unavailable))) {
                    statusView.setBackgroundColor(getResources().getColor(R.color.campaign_unavailable));
                }
                if (toLog.contains(context.getString(R.string.campaign_error))) {
                    statusView.setBackgroundColor(getResources().getColor(R.color.campaign_error));
                }

            }
        });
    }

    public void setFps(int fps) {
        // Unlike addLog this updates the view directly, so it must be called on the main thread.
        fpsView.setText(String.valueOf(fps));
    }
}
