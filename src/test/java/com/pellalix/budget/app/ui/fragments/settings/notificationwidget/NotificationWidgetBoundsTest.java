/*
 * Checks that the notification widget settings screen keeps the account count between 3 and 10 and
 * stores it. A user is logged in locally, the activity is built, the widget switch is turned on,
 * and minus and plus are clicked directly. Each assertion reads the count text or the buttons'
 * enabled state right after the clicks.
 */
package com.pellalix.budget.app.ui.fragments.settings.notificationwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.activities.settings.NotificationWidgetSettingsActivity;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.dto.myuser.UserLoginDto;
import com.pellalix.budget.start.AppRunner;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The notification widget settings keep the number of accounts between 3 and 10: the button that
 * would leave the range is disabled and a press there changes nothing; the count is stored.
 */
@RunWith(AppRunner.class)
public class NotificationWidgetBoundsTest {

    @Test
    public void accountCountStaysBetweenThreeAndTenAndIsStored() throws Exception {
        BeanContext beanContext = BeanContext.getInstance(RuntimeEnvironment.getApplication());
        try {
            // The login is stored before the activity is built, so the screen starts with this
            // user already in the database.
            UserLoginDto login = new UserLoginDto();
            login.id = ID.fromString("1-1-a1-b2");
            login.deviceId = DeviceId.fromString("a1-b2");
            login.token = "token";
            login.firstName = "Ann";
            login.versionTime = DateTime.now();
            beanContext.getDatabaseService().getMyUserService().login(login);

            NotificationWidgetSettingsActivity activity = Robolectric.buildActivity(NotificationWidgetSettingsActivity.class).setup().get();
            Button minus = activity.findViewById(R.id.Settings_Item_WidgetNotification_Btn_Minus);
            Button plus = activity.findViewById(R.id.Settings_Item_WidgetNotification_Btn_plus);
            TextView count = activity.findViewById(R.id.Settings_Item_WidgetNotification_ViewNumberValues);
            ((SwitchCompat) activity.findViewById(R.id.Settings_Item_WidgetNotification_EnabledSwitch)).setChecked(true);

            // A new user starts at the lower bound 3 with minus disabled; the click is still made
            // to prove it leaves the count at 3.
            assertEquals("3", count.getText().toString());
            assertFalse(minus.isEnabled());
            minus.performClick();
            assertEquals("3", count.getText().toString());

            // Eight presses take the count from 3 to 10; plus is then disabled, and a ninth press
            // must change nothing.
            for (int i = 0; i < 8; i++) {
                plus.performClick();
            }
            assertEquals("10", count.getText().toString());
            assertFalse(plus.isEnabled());
            assertTrue(minus.isEnabled());
            plus.performClick();
            assertEquals("10", count.getText().toString());
            // Read back through the business service, so 10 was saved and not only shown.
            assertEquals(10, beanContext.getBusinessService().getWidgetNotificationItemSettings().getNumberAccounts());
        } finally {
            beanContext.close();
        }
    }
}
