/*
 * Fills the dictionary tables from a JSON resource bundled with the app instead of from the
 * server. It overrides only load, so DictionariesLoader.execute still maps every entry and saves
 * them together. It can run on an existing DictionariesService, or wrap a bare Database and commit
 * afterwards.
 */
package com.pellalix.budget.syncservices.runnable.impl;

import android.content.Context;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.data.DictionariesServiceImpl;
import com.pellalix.budget.databaseservices.service.data.DictionariesService;
import com.pellalix.budget.serverapi.json.JSON;
import com.pellalix.budget.serverapi.model.dictionaries.LoadDictionariesResponseModel;

import java.io.InputStream;

public class BaseDictionariesLoader extends DictionariesLoader {

    private final Context context;

    public static void loadOnContext(Context context, DictionariesService dictionariesService) throws Exception {
        BaseDictionariesLoader loader = new BaseDictionariesLoader(context, dictionariesService);
        loader.execute();
    }

    /**
     * Builds a Data and a DictionariesServiceImpl around the given database, passing null for the
     * other arguments. It commits only after execute returns, so if execute throws the commit is
     * skipped.
     */
    public static void loadOnDatabase(Context context, Database database) throws Exception {
        Data data = new Data(context, null, database);
        DictionariesService dictionariesService = new DictionariesServiceImpl(data, null);
        BaseDictionariesLoader loader = new BaseDictionariesLoader(context, dictionariesService);
        loader.execute();
        database.commit();
    }

    public BaseDictionariesLoader(Context context, DictionariesService dictionariesService) {
        // No ServerApi is passed, because the overridden load never calls the server.
        super(null, dictionariesService);
        this.context = context;
    }

    @Override
    protected LoadDictionariesResponseModel load() throws Exception {
        // The resource is looked up by name at run time, so a missing base_dictionaries_json gives
        // id 0 and openRawResource then throws.
        int jsonResId = context.getResources().getIdentifier("base_dictionaries_json", "raw", context.getPackageName());
        InputStream in = context.getResources().openRawResource(jsonResId);
        byte[] buffer;
        try {
            // Reads the resource into one buffer sized by available(), and the stream is closed in
            // finally even if reading fails; the bytes are then deserialized whole.
            int size = in.available();
            buffer = new byte[size];
            in.read(buffer, 0, size);
        } finally {
            in.close();
        }
        LoadDictionariesResponseModel model = JSON.getMapper().deserialize(LoadDictionariesResponseModel.class, buffer);
        return model;
    }
}
