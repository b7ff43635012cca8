/*
 * Drives the Firebase messaging service directly, without screens or server calls. A user is
 * logged in straight through MyUserService with a fixed device id, and data-update messages are
 * built by hand. The tests then read the next entity queued for loading from the matching database
 * service. A message for another device must leave that queue empty. A message for this device
 * queues the key named in its data, including keys built from several JSON fields.
 */
package com.pellalix.budget.app.system.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.messaging.RemoteMessage;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanAmount;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanItemAmount;
import com.pellalix.budget.databaseservices.db.orm.tables.UserSettings;
import com.pellalix.budget.databaseservices.dto.myuser.UserLoginDto;
import com.pellalix.budget.start.AppRunner;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A data-update push reaches the app's messaging service: one addressed to this device marks the
 * changed entity for loading from the server; one addressed to another device changes nothing.
 */
@RunWith(AppRunner.class)
public class PushTargetingTest {

    /**
     * The device id written into the login record; messages meant for this device carry its string
     * form as targetDeviceId.
     */
    private static final DeviceId THIS_DEVICE = DeviceId.fromString("a1-b2");

    /**
     * A UserSettings change whose data names a type and a name, the two parts of the settings key
     * expected in the load queue.
     */
    private static RemoteMessage settingsChanged(String targetDeviceId) {
        return changed(targetDeviceId, "Entity_UserSettings", "{\"type\":\"AppInvitation\",\"name\":\"RateGooglePlay\"}");
    }

    /**
     * Builds the same message fields as SystemJobsTest.push, minus extras. It takes the target as
     * a plain string so that a device other than the logged-in one can be named.
     */
    private static RemoteMessage changed(String targetDeviceId, String type, String json) {
        Map<String, String> data = new HashMap<>();
        data.put("targetDeviceId", targetDeviceId);
        data.put("category", "DataUpdate");
        data.put("action", "EntityModification");
        data.put("type", type);
        data.put("data", json);
        return new RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build();
    }

    /**
     * Writes a login record directly into the local user service, giving the app a current user
     * and this device's id. versionTime is set to the current time.
     */
    private static void logIn(BeanContext beanContext) throws Exception {
        UserLoginDto login = new UserLoginDto();
        login.id = ID.fromString("1-1-a1-b2");
        login.deviceId = THIS_DEVICE;
        login.token = "token";
        login.firstName = "Ann";
        login.versionTime = DateTime.now();
        beanContext.getDatabaseService().getMyUserService().login(login);
    }

    @Test
    public void updateForThisDeviceMarksTheEntityForLoadingAndOneForAnotherDeviceIsIgnored() throws Exception {
        BeanContext beanContext = BeanContext.getInstance(RuntimeEnvironment.getApplication());
        try {
            logIn(beanContext);

            // A new service instance is set up for each message.
            AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
            service.onMessageReceived(settingsChanged(DeviceId.fromString("c3-d4").toString()));
            // The message addressed to another device leaves nothing queued for loading.
            assertNull(beanContext.getDatabaseService().getUserSettingsService().getNextLoadEntity());

            service = Robolectric.setupService(AppFirebaseMessagingService.class);
            service.onMessageReceived(settingsChanged(THIS_DEVICE.toString()));
            AsyncLoadData<UserSettings, UserSettings.Key> toLoad = beanContext.getDatabaseService().getUserSettingsService().getNextLoadEntity();
            // The queued key is built from the type and name given in the message data.
            assertEquals(new UserSettings.Key("AppInvitation", "RateGooglePlay"), toLoad.getKey());
        } finally {
            beanContext.close();
        }
    }

    /** Plan amount and plan item amount updates carry their composite keys as JSON: the row they name is marked. */
    @Test
    public void compositeKeyUpdatesMarkTheRowTheirDataNames() throws Exception {
        BeanContext beanContext = BeanContext.getInstance(RuntimeEnvironment.getApplication());
        try {
            logIn(beanContext);
            ID plan = ID.fromString("1-2-a1-b2");
            ID item = ID.fromString("1-3-a1-b2");

            AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
            service.onMessageReceived(changed(THIS_DEVICE.toString(), "Entity_BudgetPlanItemAmount",
                    "{\"budget_plan_id\":\"" + plan + "\",\"budget_item_id\":\"" + item + "\",\"currency_id\":840}"));
            // The key is constructed with the item first, then the plan, then the currency, while
            // the JSON lists the plan first. The fields are therefore matched by their names, not
            // by their order.
            assertEquals(new BudgetPlanItemAmount.Key(item, plan, 840),
                    beanContext.getDatabaseService().getBudgetPlanItemAmountService().getNextLoadEntity().getKey());

            service = Robolectric.setupService(AppFirebaseMessagingService.class);
            service.onMessageReceived(changed(THIS_DEVICE.toString(), "Entity_BudgetPlanAmount",
                    "{\"budget_plan_id\":\"" + plan + "\",\"transaction_type_id\":2,\"currency_id\":840}"));
            // The plan amount key combines the plan id, transaction_type_id 2 and currency_id 840
            // from the JSON. Its queue is read through getNextLoadAmount instead of
            // getNextLoadEntity.
            assertEquals(new BudgetPlanAmount.Key(plan, 2, 840),
                    beanContext.getDatabaseService().getBudgetPlanAmountsService().getNextLoadAmount().getKey());
        } finally {
            beanContext.close();
        }
    }
}
