/*
 * Wraps one stored settings value, identified by type and name, as a JSON object with typed
 * getters and setters. Getters return null, or the given default, when the key is absent or the
 * stored value cannot be read as the requested type, and they log a warning instead of throwing.
 * Every setter and put marks the map changed. save() writes the whole object back through
 * UserSettingsService only once something has been set, so callers can make several set calls and
 * then call save once.
 */
package com.pellalix.budget.databaseservices.impl.data.ifaces;

import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.databaseservices.dto.usersettings.SaveUserSettingsDto;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.service.data.UserSettingsService;
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingMapImpl implements SettingMap {

    /**
     * This is the target of save(), and it receives the full serialized JSON each time.
     */
    final private UserSettingsService service;

    /**
     * Set by every setter and put and never cleared, so after the first change every later save()
     * writes again.
     */
    private boolean changed = false;

    final private JSONObject json;
    final private String type;
    final private String name;

    public SettingMapImpl(String type, String name, String jsonString, UserSettingsService userSubscriptionsService) {

        this.type = type;
        this.name = name;

        // Null input, empty input and input that fails to parse all end as an empty JSONObject;
        // only the parse failure sets needSave.
        JSONObject jo = null;
        boolean needSave = false;
        try {
            if (jsonString != null && !jsonString.isEmpty()) {
                jo = new JSONObject(jsonString);
            }
        } catch (JSONException e) {
            Log.getInstance().warning(e);
            needSave = true;
        }

        if (jo == null) {
            jo = new JSONObject();
        }

        json = jo;
        service = userSubscriptionsService;

        // save() runs only after json and service are assigned, because it reads both.
        if (needSave) {
            try {
                save();
            } catch (DatabaseException e) {
                Log.getInstance().warning(e);
            }
        }
    }

    @Override
    public boolean has(String key) {
        return json.has(key);
    }

    @Override
    public Integer getInt(String key) {
        try {

            // The has check separates an absent key, which returns null quietly, from a present
            // value that cannot be read as an int, which throws and is logged before null is
            // returned.
            if (json.has(key)) {
                return json.getInt(key);
            }

        } catch (Exception e) {
            Log.getInstance().warning(e);
        }

        return null;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        Integer value = getInt(key);
        // Example: with {"n":"x"}, getInt("n", 7) logs the failed conversion and returns 7.
        return value != null ? value : defaultValue;
    }

    @Override
    public String getString(String key) {
        try {

            if (json.has(key)) {
                return json.getString(key);
            }

        } catch (Exception e) {
            Log.getInstance().warning(e);
        }

        return null;
    }

    @Override
    public String getString(String key, String defaultValue) {
        // Repeats the lookup inline instead of calling getString(key), with the same outcome: the
        // default on a missing key, a failed read or null.
        String result = null;
        try {
            if (json.has(key)) {
                result = json.getString(key);
            }
        } catch (Exception e) {
            Log.getInstance().warning(e);
        }
        return result != null ? result : defaultValue;
    }


    @Override
    public Boolean getBoolean(String key) {
        try {

            if (json.has(key)) {
                return json.getBoolean(key);
            }

        } catch (Exception e) {
            Log.getInstance().warning(e);
        }

        return null;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = getBoolean(key);
        return value != null ? value : defaultValue;
    }

    @Override
    public Long getLong(String key) {
        try {

            if (json.has(key)) {
                return json.getLong(key);
            }

        } catch (Exception e) {
            Log.getInstance().warning(e);
        }

        return null;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        Long value = getLong(key);
        return value != null ? value : defaultValue;
    }

    @Override
    public DateTime getDateTime(String key) {
        // Values are epoch milliseconds, matching set(String, DateTime), so a stored 0 reads back
        // as the Unix epoch instant.
        Long value = getLong(key);
        if (value != null) {
            return new DateTime(value);
        }
        return null;
    }

    @Override
    public void set(String key, int value) {
        changed = true;
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.getInstance().warning(e);
        }
    }

    @Override
    public void set(String key, String value) {
        changed = true;
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.getInstance().warning(e);
        }
    }

    @Override
    public void set(String key, boolean value) {
        changed = true;
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.getInstance().warning(e);
        }
    }

    @Override
    public void set(String key, long value) {
        changed = true;
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.getInstance().warning(e);
        }
    }

    @Override
    public void set(String key, DateTime value) {
        changed = true;
        try {
            // Stores only the instant as milliseconds, so the time zone is not kept. A null value
            // throws NullPointerException, which this catch does not handle.
            json.put(key, value.getMillis());
        } catch (JSONException e) {
            Log.getInstance().warning(e);
        }
    }

    @Override
    public int getCounter(String key) {
        return getInt(key, 0);
    }

    @Override
    public void incrementCounter(String key) {
        // A missing or unreadable counter counts as 0, so the first increment stores 1.
        int counter = getCounter(key);
        set(key, ++counter);
    }

    @Override
    public void save() throws DatabaseException {
        // Writes the whole object as JSON text, not just the changed keys.
        if (changed) {
            SaveUserSettingsDto dto = new SaveUserSettingsDto();
            dto.type = type;
            dto.name = name;
            dto.value = json.toString();
            service.save(dto);
        }
    }

    @Override
    public JSONArray getArray(String key) {
        try {
            if (json.has(key)) {
                return json.getJSONArray(key);
            }
        } catch (JSONException e) {
            Log.getInstance().warning(e);
        }
        return null;
    }

    /**
     * Marks the map changed even when the array is the one already stored, so calling put after
     * editing an array from getArray makes the next save write it.
     */
    @Override
    public void put(String key, JSONArray array) {
        changed = true;
        try {
            json.put(key, array);
        } catch (JSONException e) {
            Log.getInstance().warning(e);
        }
    }

    /**
     * An absent key or a value that is not an object gives null; only the second case logs a
     * warning.
     */
    @Override
    public JSONObject getJSONObject(String key) {
        try {
            if (json.has(key)) {
                return json.getJSONObject(key);
            }
        } catch (JSONException e) {
            Log.getInstance().warning(e);
        }
        return null;
    }

    @Override
    public void put(String key, JSONObject value) {
        changed = true;
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.getInstance().warning(e);
        }
    }
}
