/*
 * Ranks currency codes for one country using the bundled XML raw resource, so currency lists can
 * show that country's currencies first. The country comes from the telephony network ISO code when
 * it is not blank, and otherwise from the locale in the resources' configuration. loadMap scans
 * the root's child elements, whose "code" attribute holds comma-separated country codes. For each
 * matching element, readCurrencies stores every child tag name, upper-cased, with its 1-based
 * position. getCurrencyOrder and compare read only that map, and codes missing from it rank last.
 */
package com.pellalix.budget.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.pellalix.budget.R;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.base.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads currency listing for country based by {@link Context}. The order what to show first.
 *
 */
public class CountryCurrencyMatcher {

    /**
     * Maps an upper-cased currency code to its 1-based order; it stays empty when no country
     * matched or loading failed.
     */
    private final Map<String, Integer> map = new HashMap<String, Integer>();

    public CountryCurrencyMatcher(Context context) {
        // Telephony errors are ignored so that the locale fallback below still runs.
        String countryCodeFromTelephony = null;
        try {
            TelephonyManager teleMgr =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (teleMgr != null) {
                String countryCode = teleMgr.getNetworkCountryIso();
                if (countryCode != null) {
                    countryCode = countryCode.trim();
                    if (!countryCode.isEmpty()) {
                        countryCodeFromTelephony = countryCode;
                    }
                }
            }
        } catch (Exception e) {
            // Do nothing on error
        }
        String countryCode = null;

        if (countryCodeFromTelephony != null) {
            countryCode = countryCodeFromTelephony;
        } else {
            try {
                Locale current = context.getResources().getConfiguration().locale;
                countryCode = current.getCountry();
            } catch (Exception e) {
                // Failures here and in loadMap go to RemoteException.handleStatic instead of being
                // thrown, so construction succeeds with an empty map.
                RemoteException.handleStatic(e);
            }
        }

        if (countryCode != null) {
            try {
                loadMap(context, countryCode);
            } catch (Exception e) {
                RemoteException.handleStatic(e);
            }
        }
    }

    /**
     * This form skips country detection and passes any loading failure to the caller.
     */
    public CountryCurrencyMatcher(Context context, String countryCode) throws Exception {
        loadMap(context, countryCode);
    }

    private void loadMap(Context context, String countryCode) throws Exception {

        InputStream input = context.getResources().openRawResource(R.raw.country_currencies_matcher);
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(input);
        } finally {
            // The stream is closed even when parsing throws.
            input.close();
        }

        Element rootElement = document.getDocumentElement();

        NodeList childNodes = rootElement.getChildNodes();
        boolean foundCodes = false;
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) childNode;
                String codesAttr = element.getAttribute("code");
                String[] codes = codesAttr.split(",");
                for (String code : codes) {
                    code = code.trim();
                    // The match is case-insensitive and made after trimming, so " us" matches
                    // "US". If several elements match, readCurrencies runs for each and restarts
                    // numbering at 1, so a later element overwrites the order of repeated codes.
                    if (code.equalsIgnoreCase(countryCode)) {
                        readCurrencies(element.getChildNodes());
                        foundCodes = true;
                    }
                }
            }

        }
        // When no element matched, an alert is logged and the map stays empty.
        if (foundCodes == false) {
            Log.getInstance().issueAlert(
                    CountryCurrencyMatcher.class + ": "
                            + "not found currency match for " + countryCode);
        }
    }

    private void readCurrencies(NodeList nodes) throws Exception {
        // Only element nodes are counted, so whitespace text between tags leaves no gaps: children
        // EUR then USD give EUR=1 and USD=2.
        int currentNumber = 1;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node curNode = nodes.item(i);
            if (curNode.getNodeType() == Node.ELEMENT_NODE) {
                Element curElement = (Element) curNode;
                String cur = curElement.getTagName();
                cur = cur.trim().toUpperCase();
                map.put(cur, currentNumber);
                currentNumber++;
            }
        }
    }

    public int getCurrencyOrder(String code) {
        // The key is upper-cased here to match how readCurrencies stores it; a null code throws
        // NullPointerException.
        Integer order = map.get(code.toUpperCase());
        if (order == null) {
            // Codes that were not listed sort after all listed ones.
            return Integer.MAX_VALUE;
        } else {
            return order;
        }
    }

    public int getCurrenciesCount() {
        return map.size();
    }

    /**
     * Compares currencies based on priority. The lower currency order means more priority. Based and
     * uses Comparator contract.
     */
    public int compare(String code1, String code2) {
        // With an empty map every pair compares equal, so a stable sort keeps the input order.
        // With EUR=1 and USD=2, compare("usd", "EUR") is compareInts(2, 1), which is 1, and an
        // unlisted code against EUR compares MAX_VALUE with 1, which is also 1.
        if (map.isEmpty()) {
            return 0;
        } else {
            int order1 = getCurrencyOrder(code1);
            int order2 = getCurrencyOrder(code2);
            return CompareUtils.compareInts(order1, order2);
        }
    }

}
