/*
 * Image view showing the global sync state as a cloud icon that blinks while a sync is running or
 * waiting. startListening registers with the shared status service and shows the current state;
 * stopListening unregisters and forgets the shown state. Service callbacks and postStatus calls
 * are each debounced by 1 s. fillSyncStatus then picks the icon, starts or stops the blink and
 * notifies the OnFillListener.
 */
package com.pellalix.budget.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.syncservices.status.GlobalSyncStatus;
import com.pellalix.budget.syncservices.status.GlobalSyncStatusListener;
import com.pellalix.budget.syncservices.status.GlobalSyncStatusService;

public class GlobalSyncStatusIndicatorView extends AppCompatImageView implements GlobalSyncStatusListener {
    /**
     * Chooses the black icon set instead of the white one; it takes effect at the next fill.
     */
    private boolean isBlackMode = false;
    /**
     * Last shown status; null means nothing has been shown since the last stop, so the next check
     * always fills.
     */
    private GlobalSyncStatus globalSyncStatus;
    private GlobalSyncStatusService globalSyncStatusService;
    private OnFillListener onFillListener;

    public interface OnFillListener {
        void onFillGlobalStatus(GlobalSyncStatus status);
    }

    public GlobalSyncStatusIndicatorView(Context context) {
        super(context);
    }

    public GlobalSyncStatusIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlobalSyncStatusIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBlackMode(boolean blackMode) {
        isBlackMode = blackMode;
    }

    public void startListening() {
        globalSyncStatusService = ApplicationContext.getInstance(getContext()).getSingletonHolder().getGlobalSyncStatusService();
        globalSyncStatusService.addListener(this);
        fillSyncStatus();
    }

    public void stopListening() {
        // Needs a prior startListening, since only that sets the service field.
        globalSyncStatusService.removeListener(this);
        globalSyncStatusService = null;
        // Clearing the status makes the next startListening refill the icon even when the status
        // is unchanged.
        globalSyncStatus = null;
    }

    private Runnable lastPostRunnable = null;
    /**
     * Shows the given status 1 s later without asking the service; a new call within that time
     * cancels the earlier one, so only the latest is shown.
     */
    public void postStatus(final GlobalSyncStatus status) {
        Runnable lastRunnable = lastPostRunnable;
        if(lastRunnable != null) {
            removeCallbacks(lastRunnable);
        }

        Runnable newLastRunnable = new Runnable() {
            @Override
            public void run() {
                lastPostRunnable = null;
                fillSyncStatus(status);
            }
        };

        lastPostRunnable = newLastRunnable;

        postDelayed(newLastRunnable, 1000);
    }

    @Override
    public void onSyncStatusChanged() {
        // Debounces bursts of changes, so the service is read once, 1 s after the last change.
        removeCallbacks(updateRunnable);
        postDelayed(updateRunnable, 1000);
    }

    public void setOnFillListener(OnFillListener onFillListener) {
        this.onFillListener = onFillListener;
    }

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            fillSyncStatus();
        }
    };

    private void fillSyncStatus() {
        // Ignores updates that arrive after stopListening.
        if(globalSyncStatusService == null) {
            return;
        }

        final GlobalSyncStatus newStatus = globalSyncStatusService.getCurrentStatus();

        // Refills only when the status differs, so a running blink is not restarted.
        if(globalSyncStatus == null || globalSyncStatus != newStatus) {
            fillSyncStatus(newStatus);
        }
    }

    private void fillSyncStatus(GlobalSyncStatus newStatus) {
        boolean blink = false;

        globalSyncStatus = newStatus;

        switch(globalSyncStatus) {
            case Done:
                setImageResource(isBlackMode? R.drawable.ic_cloud_done_black_18dp : R.drawable.ic_cloud_done_white_18dp);
                blink = false;
                break;
            case InProgress:
                setImageResource(isBlackMode? R.drawable.ic_cloud_upload_black_18dp : R.drawable.ic_cloud_upload_white_18dp);
                blink = true;
                break;
            case Awaiting:
                setImageResource(isBlackMode? R.drawable.ic_cloud_queue_black_18dp : R.drawable.ic_cloud_queue_white_18dp);
                blink = true;
                break;
        }

        if(blink) {
            // Fades from full to quarter opacity over 500 ms and back, forever, so one cycle takes
            // 1 s.
            AlphaAnimation anim = new AlphaAnimation(1, 0.25f);
            anim.setDuration(500);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            startAnimation(anim);
        } else {
            clearAnimation();
            // Resets any alpha the blink left behind.
            setAlpha(1);
        }

        if(onFillListener != null) {
            onFillListener.onFillGlobalStatus(globalSyncStatus);
        }
    }
}
