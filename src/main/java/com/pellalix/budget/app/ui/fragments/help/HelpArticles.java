/*
 * Static helper that opens HelpArticleActivity on the budgeting methodology article, passing its
 * title string resource and the resource naming its content file.
 */
package com.pellalix.budget.app.ui.fragments.help;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.activities.help.HelpArticleActivity;

public class HelpArticles {

	public static final void showBudgetingMethodology(Context context) {
		HelpArticleActivity.start(context, "Budgeting methodology", R.string.Help_Item_Methodology_Title,
				R.string.Spec_Help_BudgetingMethodologyFile);
	}

}
