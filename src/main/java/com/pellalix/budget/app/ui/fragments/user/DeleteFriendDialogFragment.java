/*
 * Shows a two-button confirmation dialog for deleting a friend. The Delete button logs a click,
 * tells the hosting activity through Callback, then dismisses. The Cancel button logs a click and
 * dismisses. The host activity must implement Callback, because the delete path casts
 * getActivity() to it.
 */
package com.pellalix.budget.app.ui.fragments.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;

public class DeleteFriendDialogFragment extends AppDialogFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_delete_friend, container, false);


        v.findViewById(R.id.Dialog_DeleteFriend_Btn_Delete).setOnClickListener(this);
        v.findViewById(R.id.Dialog_DeleteFriend_Btn_Cancel).setOnClickListener(this);

        return v;
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        // The screen name given here labels every click this dialog logs through
        // getAnalyticsAgent().
        return factory.createForScreen("Delete friend dialog");
    }

    @Override
    public void onClick(View v) {

        // The click is logged and the callback fires before dismiss(), so the activity is still
        // attached when the cast on the next lines runs.
        if (v.getId() == R.id.Dialog_DeleteFriend_Btn_Delete) {
            getAnalyticsAgent().viewClicked("Delete");
            // Throws ClassCastException if the hosting activity does not implement Callback.
            Callback callback = (Callback) getActivity();
            callback.onClickDeleteFriend();

            dismiss();
        }

        if (v.getId() == R.id.Dialog_DeleteFriend_Btn_Cancel) {
            getAnalyticsAgent().viewClicked("Cancel");
            dismiss();
        }
    }

    /**
     * Implemented by the hosting activity, which receives the confirmed delete.
     */
    public interface Callback {
        void onClickDeleteFriend();
    }

}
