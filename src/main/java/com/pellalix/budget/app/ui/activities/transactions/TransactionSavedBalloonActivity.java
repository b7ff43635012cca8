/*
 * Base class for undimmed balloon windows at the bottom of the screen, shown after a transaction
 * is saved. Subclasses supply the layout through getLayoutId and finish setup in onCreateDone,
 * because onCreate is final. The balloon closes itself about 30 seconds after it first appeared,
 * counted from a show time that survives recreation. doNotHide switches auto-hide off, and the
 * date and time selector calls it as soon as the user starts choosing.
 */
package com.pellalix.budget.app.ui.activities.transactions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.widget.DateTimeSelectorView;
import com.pellalix.budget.app.utils.format.AppDateTimeFormat;
import com.pellalix.budget.common.util.TimeUnits;

import org.joda.time.DateTime;

public abstract class TransactionSavedBalloonActivity extends AppActivity implements Runnable {

    /**
     * The show time and the auto-hide switch are both saved in onSaveInstanceState, so a rotation
     * neither restarts the countdown nor turns hiding back on after the user started editing.
     */
    private static final String KEY_SHOW_TIME = "KEY_SHOW_TIME";
    private long showTime;

    private boolean isDoNotAutoHide;
    private Handler handler;


    abstract int getLayoutId();

    private static final String USER_EDITED_TRANSACTION = "USER_EDITED_TRANSACTION";

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams windowParams = getWindow().getAttributes();

        windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.dimAmount = 0.0f;
        windowParams.y = getResources().getDimensionPixelSize(R.dimen.TransactionWizard_ToastMargins);

        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        View view = getLayoutInflater().inflate(this.getLayoutId(), null);

        setContentView(view, windowParams);

        if (savedInstanceState == null)
        {
            // use current time
            this.showTime = System.currentTimeMillis();
            this.isDoNotAutoHide = false;
        }
        else
        {
            this.showTime = savedInstanceState.getLong(KEY_SHOW_TIME);
            this.isDoNotAutoHide = savedInstanceState.getBoolean(USER_EDITED_TRANSACTION, false);
        }


        // Called after the window and saved state are set but before the timer starts, so a
        // subclass can call doNotHide here and no timer is posted.
        onCreateDone(savedInstanceState);

        if (!this.isDoNotAutoHide) {
            // set countdown timer
            long autoHideAfterMillis = TimeUnits.seconds(30L); // 30 seconds
            long alreadyElapsedMillis = System.currentTimeMillis() - this.showTime;

            // Example: recreated 12 s after first showing, 30 - 12 = 18 s are left. Recreated
            // after 28 s, only 2 s are left, which is raised to the 5 s minimum below, so a
            // restored balloon never vanishes at once.
            long waitTime = autoHideAfterMillis - alreadyElapsedMillis;

            long minWaitTime = TimeUnits.seconds(5L); // 5 seconds
            waitTime = Math.max(waitTime, minWaitTime);

            this.handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this, waitTime);
        }
    }

    abstract protected void onCreateDone(Bundle savedInstanceState);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong(KEY_SHOW_TIME, this.showTime);
        outState.putBoolean(USER_EDITED_TRANSACTION, this.isDoNotAutoHide);
    }

    /**
     * Must not be closed by timer
     */
    protected void doNotHide() {
        this.isDoNotAutoHide = true;

        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        // The flag is checked again here, even though doNotHide also removes the pending callback.
        if (!this.isDoNotAutoHide)
        {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing the pending callback keeps run() from calling finish() on a destroyed activity.
        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

    protected void setupDateTimeSelector(DateTimeSelectorView widget) {
        // Setup date change
        AppDateTimeFormat dateTimeFormat = getUiContext().getDateTimeFormat();
        widget.setDateTime(this, getTransactionDateTime(), dateTimeFormat, new DateTimeSelectorView.OnDateTimeChosenListener() {
            @Override
            public void onChosen(DateTime dateTime) {
                onDateTimeChangedByUser(dateTime);
            }
        });
        // Starting to choose turns auto-hide off for the rest of the balloon's life, so it stays
        // open while the picker is in use and after it closes.
        widget.setOnDateTimeChooseStartedListener(new DateTimeSelectorView.OnDateTimeChooseStartedListener() {
            @Override
            public void onChooseStarted() {
                // User clicked on date button. Must be not hidden by timer now
                onDateTimeClicked();
                getAnalyticsAgent().viewClicked("Change date and time");
                doNotHide();
            }
        });
    }

    /**
     * This hook and the two below are empty by default; subclasses override them to give the
     * selector its starting value and to react to a click or a new value.
     */
    protected void onDateTimeClicked() {
    }

    protected DateTime getTransactionDateTime() {
        return null;
    }

    protected void onDateTimeChangedByUser(DateTime dateTime) {
    }
}
