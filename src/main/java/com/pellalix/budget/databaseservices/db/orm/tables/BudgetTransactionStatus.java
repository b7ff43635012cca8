/*
 * Holds one transaction-status record and maps a status id to a display color.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.common.util.ContextUtils;

public class BudgetTransactionStatus {

    public Integer id;
    public Integer nameId;
    public Boolean isChangeValue;

    public Long rowVer;

    public static final int PLANNED = 1;
    public static final int NOT_CONFIRMED = 2;
    public static final int PERFORMED = 3;
    public static final int CANCELLED = 4;
    public static final int DELETED = 5;

    public static int getColor(Context context, int statusId) {
        int colorResourceId;

        // NOT_CONFIRMED, CANCELLED and DELETED all resolve to gray; PLANNED, PERFORMED and any
        // unlisted id fall through to green. The resource id is turned into a color by
        // ContextUtils.getColor.
        if (statusId == NOT_CONFIRMED) {
            colorResourceId = R.color.Base_Gray;
        } else if (statusId == CANCELLED || statusId == DELETED) {
            colorResourceId = R.color.Base_Gray;
        } else {
            colorResourceId = R.color.Base_Green;
        }

        return ContextUtils.getColor(context, colorResourceId);
    }
}
