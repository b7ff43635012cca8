package com.pellalix.budget.app.system.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.messaging.RemoteMessage;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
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

    private static final DeviceId THIS_DEVICE = DeviceId.fromString("a1-b2");

    private static RemoteMessage settingsChanged(String targetDeviceId) {
        Map<String, String> data = new HashMap<>();
        data.put("targetDeviceId", targetDeviceId);
        data.put("category", "DataUpdate");
        data.put("action", "EntityModification");
        data.put("type", "Entity_UserSettings");
        data.put("data", "{\"type\":\"AppInvitation\",\"name\":\"RateGooglePlay\"}");
        return new RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build();
    }

    @Test
    public void updateForThisDeviceMarksTheEntityForLoadingAndOneForAnotherDeviceIsIgnored() throws Exception {
        BeanContext beanContext = BeanContext.getInstance(RuntimeEnvironment.getApplication());
        try {
            UserLoginDto login = new UserLoginDto();
            login.id = ID.fromString("1-1-a1-b2");
            login.deviceId = THIS_DEVICE;
            login.token = "token";
            login.firstName = "Ann";
            login.versionTime = DateTime.now();
            beanContext.getDatabaseService().getMyUserService().login(login);

            AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
            service.onMessageReceived(settingsChanged(DeviceId.fromString("c3-d4").toString()));
            assertNull(beanContext.getDatabaseService().getUserSettingsService().getNextLoadEntity());

            service = Robolectric.setupService(AppFirebaseMessagingService.class);
            service.onMessageReceived(settingsChanged(THIS_DEVICE.toString()));
            AsyncLoadData<UserSettings, UserSettings.Key> toLoad = beanContext.getDatabaseService().getUserSettingsService().getNextLoadEntity();
            assertEquals(new UserSettings.Key("AppInvitation", "RateGooglePlay"), toLoad.getKey());
        } finally {
            beanContext.close();
        }
    }
}
