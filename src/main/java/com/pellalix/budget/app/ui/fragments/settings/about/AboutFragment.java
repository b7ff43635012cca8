/*
 * Shows the About screen: a fixed version label plus buttons for the licence agreement, privacy
 * policy, open-source licences, website and email. One onClick method checks the clicked id
 * against each button in turn and logs the click to analytics. It then either shows one of the
 * web-view dialogs or fires an external intent.
 */
package com.pellalix.budget.app.ui.fragments.settings.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.auth.AppAuthFragment;

public class AboutFragment extends AppAuthFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        TextView appVersion = (TextView) view.findViewById(R.id.About_AppVersion);
        appVersion.setText("2.1.1.1");

        view.findViewById(R.id.About_Btn_LicenseAgreement).setOnClickListener(this);
        view.findViewById(R.id.About_Btn_Site).setOnClickListener(this);
        view.findViewById(R.id.About_Btn_Email).setOnClickListener(this);
        view.findViewById(R.id.About_Btn_LicenseOpenSource).setOnClickListener(this);
        view.findViewById(R.id.About_Btn_PrivacyPolicy).setOnClickListener(this);

        return view;
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("About");
    }

    @Override
    public void onClick(View view) {
        // These are separate if blocks rather than else-if, but the ids differ, so at most one
        // block runs per click.
        if (view.getId() == R.id.About_Btn_LicenseAgreement) {
            getAnalyticsAgent().viewClicked("Licence agreement");

            new LicenceAgreementFragment().show(getFragmentManager(), "TAG_LICENCE_AGREEMENT");
        }

        if (view.getId() == R.id.About_Btn_PrivacyPolicy) {
            getAnalyticsAgent().viewClicked("Privacy policy");

            new PrivacyPolicyFragment().show(getFragmentManager(), "TAG_PRIVACY_POLICY");
        }

        if (view.getId() == R.id.About_Btn_Site) {
            getAnalyticsAgent().viewClicked("Visit website");

            // The address comes from a string resource. If no installed app can handle ACTION_VIEW
            // for it, resolveActivity returns null and the click does nothing, so startActivity
            // cannot throw ActivityNotFoundException.
            Uri uri = Uri.parse(getString(R.string.DalronixSiteLink));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                startActivity(intent);
            }
        }

        if (view.getId() == R.id.About_Btn_Email) {
            getAnalyticsAgent().viewClicked("Email");

            // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps. The recipient
            // goes in as a one-element array, the form EXTRA_EMAIL expects, and the app name is
            // used as the subject.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.About_Email) });
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.App_Name));

            // Same guard as the website button: if no email app is installed, the click is
            // silently ignored.
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                startActivity(intent);
            }
        }

        if (view.getId() == R.id.About_Btn_LicenseOpenSource) {
            getAnalyticsAgent().viewClicked("Open source licences");

            new OpenSourceLicencesFragment().show(getFragmentManager(), "TAG_OPEN_SOURCE_LICENCES");
        }
    }
}
