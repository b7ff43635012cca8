package com.pellalix.budget.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The currency the onboarding and the currency lists offer first: the one listed for the device's
 * country in raw/country_currencies_matcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountryCurrencyMatcherTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /** As the manifest's FirebaseInitProvider does: a country with no currency is logged to Crashlytics. */
    @Before
    public void initFirebase() {
        FirebaseApp.initializeApp(context);
    }

    @Test
    public void countryOfAGroupPutsItsCurrencyFirstWhateverTheCase() throws Exception {
        // "de" sits inside a long comma-separated list of euro countries
        CountryCurrencyMatcher matcher = new CountryCurrencyMatcher(context, "DE");

        assertEquals(1, matcher.getCurrenciesCount());
        assertEquals(1, matcher.getCurrencyOrder("eur"));
        assertEquals(Integer.MAX_VALUE, matcher.getCurrencyOrder("USD"));
        assertTrue(matcher.compare("EUR", "USD") < 0);
        assertTrue(matcher.compare("USD", "EUR") > 0);
        assertEquals(0, matcher.compare("USD", "GBP"));
    }

    @Test
    public void unknownCountryLeavesTheOrderAsItIs() throws Exception {
        CountryCurrencyMatcher matcher = new CountryCurrencyMatcher(context, "zz");

        assertEquals(0, matcher.getCurrenciesCount());
        assertEquals(0, matcher.compare("EUR", "USD"));
    }

    @Test
    public void networkCountryComesBeforeTheLocaleCountry() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // A blank network country falls back to the locale (en-US here).
        shadowOf(telephony).setNetworkCountryIso("  ");
        assertEquals(1, new CountryCurrencyMatcher(context).getCurrencyOrder("USD"));

        shadowOf(telephony).setNetworkCountryIso(" de ");
        CountryCurrencyMatcher matcher = new CountryCurrencyMatcher(context);
        assertEquals(1, matcher.getCurrencyOrder("EUR"));
        assertEquals(Integer.MAX_VALUE, matcher.getCurrencyOrder("USD"));
    }
}
