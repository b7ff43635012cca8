/*
 * Text view for an error hint whose visibility survives state saving, driven by a text watcher
 * that attachToEditText adds to an edit text. State is stored as a Bundle holding the parent state
 * under "superState" and the visibility under "visibility".
 */
package com.pellalix.budget.app.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import com.pellalix.budget.app.utils.BundleState;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.view.ErrorHintTextWatcher;

public class ErrorHintTextView extends AppCompatTextView {
    public ErrorHintTextView(Context context) {
        super(context);
    }

    public ErrorHintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorHintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isSaveEnabled() {
        return true;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();

        BundleUtil.put(bundle, "superState", superState);
        BundleState.saveVisibility(bundle, "visibility", this);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state having come from onSaveInstanceState above.
        Bundle bundle = (Bundle) state;

        super.onRestoreInstanceState(BundleUtil.getParcelable(bundle, "superState"));
        BundleState.restoreVisibility(bundle, "visibility", this);
    }

    /**
     * The argument must be an EditText, or the cast throws ClassCastException.
     */
    public void attachToEditText(View editText) {
        ((EditText)editText).addTextChangedListener(new ErrorHintTextWatcher(this));
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
