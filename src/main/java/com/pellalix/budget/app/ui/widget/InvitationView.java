/*
 * Banner with a message and accept and reject buttons; their texts come from defaults, XML
 * attributes or setters. Each setter stores its text, and fillText rewrites all three views.
 * Button clicks go to the Listener, if one is set, with this view as the argument. show and hide
 * switch between VISIBLE and GONE.
 */
package com.pellalix.budget.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.pellalix.budget.R;

public class InvitationView extends RelativeLayout {
    /**
     * Defaults used when neither XML nor a setter supplies a text.
     */
    private String invitationText = "Invitation text";
    private String btnAcceptText = "Accept";
    private String btnRejectText = "Reject";
    private TextView invitationTextView;
    private TextView btnAccept;
    private TextView btnReject;
    private Listener listener;

    public interface Listener {
        void onAccepted(InvitationView v);
        void onRejected(InvitationView v);
    }

    public InvitationView(Context context) {
        super(context);
        initView(null);
    }

    public InvitationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_bottom_invitation, this, true);
        invitationTextView = (TextView)findViewById(R.id.Widget_BottomInvitation_Text);
        btnAccept = (TextView)findViewById(R.id.Widget_BottomInvitation_BtnAccept);
        btnReject = (TextView)findViewById(R.id.Widget_BottomInvitation_BtnReject);

        if(attrs != null) {
            // Passing no default style means values come only from the XML attributes and the
            // theme.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.InvitationView, 0, 0);
            try {
                // Styleable index 1 is the message, 0 the accept text and 2 the reject text; each
                // is read only when present, so missing ones keep their defaults.
                if(ta.hasValue(1)) {
                    invitationText = ta.getString(1);
                }
                if(ta.hasValue(0)) {
                    btnAcceptText = ta.getString(0);
                }
                if(ta.hasValue(2)) {
                    btnRejectText = ta.getString(2);
                }

            } finally {
                ta.recycle();
            }
        }

        // Runs even without attributes, so the views always show the defaults rather than whatever
        // text the layout holds.
        fillText();

        btnAccept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before setListener are ignored.
                if(listener != null) {
                    listener.onAccepted(InvitationView.this);
                }
            }
        });

        btnReject.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onRejected(InvitationView.this);
                }
            }
        });
    }

    private void fillText() {
        invitationTextView.setText(invitationText);
        btnAccept.setText(btnAcceptText);
        btnReject.setText(btnRejectText);
    }

    public void setInvitationText(String invitationText) {
        this.invitationText = invitationText;
        fillText();
    }

    public void setBtnAcceptText(String btnAcceptText) {
        this.btnAcceptText = btnAcceptText;
        fillText();
    }

    public void setBtnRejectText(String btnRejectText) {
        this.btnRejectText = btnRejectText;
        fillText();
    }

    /**
     * The int overloads look up a string resource; Java picks them over the String versions when
     * the argument is an int.
     */
    public void setInvitationText(@StringRes int invitationTextResId) {
        this.invitationText = getResources().getString(invitationTextResId);
        fillText();
    }

    public void setBtnAcceptText(@StringRes int btnAcceptTextResId) {
        this.btnAcceptText = getResources().getString(btnAcceptTextResId);
        fillText();
    }

    public void setBtnRejectText(@StringRes int btnRejectTextResId) {
        // Unlike the String overload, this one also makes the reject button visible again.
        setRejectButtonVisible(true);
        this.btnRejectText = getResources().getString(btnRejectTextResId);
        fillText();
    }

    /**
     * GONE takes the button out of the layout instead of just hiding it.
     */
    public void setRejectButtonVisible(boolean visible) {
        btnReject.setVisibility(visible? VISIBLE : GONE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE also frees the space the banner took in the layout.
        setVisibility(GONE);
    }
}
