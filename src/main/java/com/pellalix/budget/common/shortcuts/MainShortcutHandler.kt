/*
 * Publishes five dynamic launcher shortcuts on Android 7.1 and later, and can remove them again.
 * setupUserShortcuts rebuilds the list only when the version string stored in private preferences
 * differs from APP_VERSION, and then stores that string. removeAllUserShortcuts clears the stored
 * value first, so the next setup call publishes the shortcuts again. Each shortcut opens an
 * activity with a fixed intent action string.
 */
package com.pellalix.budget.common.shortcuts

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.activities.main.MainActivity
import com.pellalix.budget.app.ui.activities.settings.SettingsActivity
import com.pellalix.budget.app.ui.activities.transactions.TransactionWizardActivity
import com.pellalix.budget.common.base.Log
import com.pellalix.budget.common.util.platformIsAtLeast

private const val PREFS = "net.dalronix.budget.DESKTOP_APP_SHORTCUTS.settings";

private const val KEY_APP_VERSION = "app_version"

/**
 * Changing this value makes the next setupUserShortcuts call replace the published shortcuts once.
 */
private const val APP_VERSION = "2.1.1.1"

private const val ID1 = "id_1"

private const val ID2 = "id_2"

private const val ID3 = "id_3"

private const val ID4 = "id_4"

private const val ID5 = "id_5"

private fun prefs(context: Context): SharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

fun setupUserShortcuts(context: Context) {
    if (platformIsAtLeast(Build.VERSION_CODES.N_MR1)) {
        val savedAppVersion = prefs(context).getString(KEY_APP_VERSION, "")
        // A missing key reads as the empty string, which never equals APP_VERSION, so the first
        // run always publishes the shortcuts.
        if (savedAppVersion != APP_VERSION) {
            val service = context.getSystemService(ShortcutManager::class.java)
            // Assigning dynamicShortcuts replaces any dynamic shortcuts published earlier with
            // these five, which are keyed ID1 to ID5.
            service.dynamicShortcuts = listOf(
                    buildShortcut(context, ID1, R.string.MainMenu_Item_NewTransaction, R.mipmap.ic_launcher_transaction, TransactionWizardActivity::class.java, "FROM_DYNAMIC_SHORTCUT"),
                    buildShortcut(context, ID2, R.string.MainMenu_Item_Transactions, R.mipmap.shortcut_transactions_list, MainActivity::class.java, "ACTION_GO_TO_TRANSACTIONS"),
                    buildShortcut(context, ID3, R.string.MainMenu_Item_Statistics, R.mipmap.shortcut_statistics, MainActivity::class.java, "ACTION_GO_TO_STATISTICS"),
                    buildShortcut(context, ID4, R.string.MainMenu_Item_MyAccounts, R.mipmap.shortcut_accounts, MainActivity::class.java, "ACTION_GO_TO_ACCOUNTS"),
                    buildShortcut(context, ID5, R.string.MainMenu_Item_Settings, R.mipmap.shortcut_settings, SettingsActivity::class.java, "FROM_DYNAMIC_SHORTCUT")
            )
            // The version is saved only after the shortcuts are set, and commit writes it
            // synchronously before the log line runs.
            prefs(context).edit().putString(KEY_APP_VERSION, APP_VERSION).commit()
            Log.getInstance().message("Dynamic shortcuts added")
        }
    }
}

/**
 * Builds one shortcut whose intent opens the given activity with the given action string; the same
 * text serves as both the short and the long label.
 */
private fun <T> buildShortcut(context: Context, id: String, nameResId: Int, iconResId: Int, activity: Class<T>, action: String): ShortcutInfo {
    val builder = ShortcutInfo.Builder(context, id)
    builder.setShortLabel(context.getString(nameResId))
    builder.setLongLabel(context.getString(nameResId))
    builder.setIcon(Icon.createWithResource(context, iconResId))
    val intent = Intent(context, activity)
    // SINGLE_TOP lets an instance already at the top of its task receive the intent instead of a
    // new instance being created.
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    intent.action = action
    builder.setIntent(intent)
    return builder.build()
}

fun removeAllUserShortcuts(context: Context) {
    if (platformIsAtLeast(Build.VERSION_CODES.N_MR1)) {
        // Removing the stored version first makes the next setupUserShortcuts call publish the
        // shortcuts again.
        prefs(context).edit().remove(KEY_APP_VERSION).commit()
        val service = context.getSystemService(ShortcutManager::class.java)
        service.removeAllDynamicShortcuts()
        Log.getInstance().message("Dynamic shortcuts removed")
    }
}
