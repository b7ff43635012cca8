/*
 * Shows a small, undimmed popup at the bottom of the screen about a transaction. It is started
 * through show() with one or two lines of text and an optional transaction ID. onCreate sizes and
 * places the window, fills the texts, hides the second line's frame when no second text was
 * passed, and hides the change button when there is no ID. The popup closes after three seconds,
 * on a tap on its root, or after the change button opens TransactionEditorActivity for that
 * transaction.
 */
package com.pellalix.budget.app.ui.activities.transactions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

public class TransactionNotificationDialogActivity extends Activity implements Runnable, View.OnClickListener {

    private static final String KEY_TEXT = "KEY_TEXT";
    private static final String KEY_TEXT_SECOND = "KEY_TEXT_SECOND";
    private static final String KEY_TRANSACTION_ID = "KEY_TRANSACTION_ID";

    private Handler handler;

    /**
     * Package-private and set in onCreate, it only decides whether the change button is shown;
     * openTransaction reads the ID from the intent again.
     */
    ID transactionId;

    public static void show(Context context, String text, String textSecond, ID transactionId) {
        Intent intent = new Intent(context, TransactionNotificationDialogActivity.class);
        BundleUtil.put(intent, KEY_TEXT, text);
        BundleUtil.put(intent, KEY_TEXT_SECOND, textSecond);
        BundleUtil.put(intent, KEY_TRANSACTION_ID, transactionId);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams windowParams = getWindow().getAttributes();

        windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.dimAmount = 0.0f;
        // Lifts the popup off the bottom edge by the toast margin dimension; with BOTTOM gravity,
        // y counts upward from the bottom.
        windowParams.y = getResources().getDimensionPixelSize(R.dimen.TransactionWizard_ToastMargins);

        // Assigning replaces all existing window flags; FLAG_NOT_TOUCH_MODAL lets touches outside
        // the popup reach the windows behind it.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        View view = getLayoutInflater().inflate(R.layout.window_notification_new_transaction, null);

        setContentView(view, windowParams);

        String text = BundleUtil.getString(getIntent(), KEY_TEXT);
        TextView textView = findViewById(R.id.WindowNotification_NewTransaction_Text);
        textView.setText(text);

        String textRemainedBalance = BundleUtil.getString(getIntent(), KEY_TEXT_SECOND);
        TextView textViewRemainedBalance = findViewById(R.id.WindowNotification_NewTransaction_Text_RemainedBalance);
        FrameLayout frameLayoutRemainedBalance = findViewById(R.id.Layout_Notification_RemainedBalance);

        if (textRemainedBalance == null) {
            // hide frame layout
            frameLayoutRemainedBalance.setVisibility(View.GONE);
        } else {
            textViewRemainedBalance.setText(textRemainedBalance);
        }

        transactionId = BundleUtil.getId(getIntent(), KEY_TRANSACTION_ID);

        findViewById(R.id.WindowNotification_NewTransaction_Root).setOnClickListener(this);

        if (transactionId != null) {
            // Add change button listener
            findViewById(R.id.WindowNotification_NewTransaction_BtnChange).setOnClickListener(this);
        } else {
            findViewById(R.id.WindowNotification_NewTransaction_BtnChange).setVisibility(View.GONE);
        }

        handler = new Handler();
        // The Handler is bound to the main thread's looper, since onCreate runs there; after 3000
        // ms it calls run(), which finishes the popup.
        handler.postDelayed(this, 3000);
    }

    @Override
    public void onClick(View view) {
        // The two checks are independent; a tap on the change button matches only the second one.
        if (view.getId() == R.id.WindowNotification_NewTransaction_Root) {
            finish();
        }

        if (view.getId() == R.id.WindowNotification_NewTransaction_BtnChange) {

            // User wants to edit the shown transaction
            openTransaction();
            finish();
        }
    }

    private void openTransaction() {
        // Open transaction editor directly

        ID transactionId = BundleUtil.getId(getIntent(), KEY_TRANSACTION_ID);
        Intent intent = new Intent(this, TransactionEditorActivity.class);
        BundleUtil.put(intent, TransactionEditorActivity.KEY_TRANSACTION_ID, transactionId);
        startActivity(intent);
    }

    @Override
    public void run() {
        finish();
    }
}
