/*
 * Holds a user's in-app survey answers: three nullable ratings and a free-text comment, optionally
 * tied to a persisted marks object. setInAppSurveyMarks attaches that object and can copy its
 * stored ratings in as a prefill. storeInAppSurveyMarks writes back the ratings that are set and
 * saves the object. Parceling carries only the ratings and the comment; the marks object is not
 * written, so it has to be attached again after a restore.
 */
package com.pellalix.budget.app.ui.activities.inappsurvey;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessobjects.InAppSurveyMarks;

public class InAppSurvey implements Parcelable {

    /**
     * Null means the rating has not been given yet; isRatingsFilled requires all three to be
     * non-null.
     */
    public Integer design;
    public Integer functions;
    public Integer comfort;
    public String comments;

    private InAppSurveyMarks inAppSurveyMarks;

    /**
     * Without the prefill flag, or when the marks are null, the current ratings are left
     * unchanged.
     */
    public void setInAppSurveyMarks(InAppSurveyMarks betAppSurveyMarks, boolean prefillRatingsFromBetAppSurveyMarks) {
        this.inAppSurveyMarks = betAppSurveyMarks;
        if (prefillRatingsFromBetAppSurveyMarks && inAppSurveyMarks != null) {
            design = inAppSurveyMarks.getDesign();
            functions = inAppSurveyMarks.getFunctions();
            comfort = inAppSurveyMarks.getComfort();
        }
    }

    /**
     * A rating left null keeps the stored value; save runs whenever marks are attached, even if no
     * rating changed.
     */
    public void storeInAppSurveyMarks() {
        if (inAppSurveyMarks != null) {
            if (design != null) inAppSurveyMarks.setDesign(design);
            if (functions != null) inAppSurveyMarks.setFunctions(functions);
            if (comfort != null) inAppSurveyMarks.setComfort(comfort);
            inAppSurveyMarks.save();
        }
    }

    public boolean isRatingsFilled() {
        // On booleans the non-short-circuit & gives the same result as &&: true only when all
        // three ratings are set.
        return design != null & functions != null & comfort != null;
    }

    public InAppSurvey() {
    }

    /**
     * The keys must match writeToParcel; inAppSurveyMarks is not read back, so it starts out null
     * here.
     */
    protected InAppSurvey(Parcel in) {
        final Bundle b = in.readBundle();
        this.design = BundleUtil.getInteger(b, "design");
        this.functions = BundleUtil.getInteger(b, "functions");
        this.comfort = BundleUtil.getInteger(b, "comfort");
        this.comments = BundleUtil.getString(b, "comments");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        final Bundle b = new Bundle();
        BundleUtil.put(b, "design", design);
        BundleUtil.put(b, "functions", functions);
        BundleUtil.put(b, "comfort", comfort);
        BundleUtil.put(b, "comments", comments);
        dest.writeBundle(b);
    }

    public static final Parcelable.Creator<InAppSurvey> CREATOR = new Parcelable.Creator<InAppSurvey>() {
        @Override
        public InAppSurvey createFromParcel(Parcel source) {
            return new InAppSurvey(source);
        }

        @Override
        public InAppSurvey[] newArray(int size) {
            return new InAppSurvey[size];
        }
    };
}
