/*
 * Reads and writes one project's rows in one config table, with a shared instance for each project
 * and table. getInstance picks the table from the store type. read turns every row into a module
 * of a ConfigContainer, write turns the named modules of a container back into rows, and clear
 * deletes the project's rows.
 */
package com.dorsaren.remoteconfig.internal;

import android.content.Context;

import com.dorsaren.remoteconfig.internal.db.DbHelper;
import com.dorsaren.remoteconfig.internal.db.DbManager;
import com.dorsaren.remoteconfig.internal.db.DbMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One of a project's config tables in REMOTE_DB: 1 the defaults, 2 the fetched config, 3 the activated one.
 */
public class ConfigStorageClient {
    public static final int STORE_DEFAULT = 1;
    public static final int STORE_FETCHED = 2;
    public static final int STORE_ACTIVATED = 3;
    /**
     * Keyed by the project, "_" and the table name, so each project and table pair shares one
     * instance.
     */
    private static final Map<String, ConfigStorageClient> instances = new HashMap<>();

    private final Context context;
    private final String project;
    private final String tableName;

    private ConfigStorageClient(Context context, String project, String tableName) {
        // The application context is kept so that the shared instance does not hold on to a passed
        // activity.
        this.context = context.getApplicationContext();
        this.project = project;
        this.tableName = tableName;
    }

    public static synchronized ConfigStorageClient getInstance(Context context, String project, int storeType) {
        // Any store type other than 1 or 2, not just 3, selects the activation table.
        String tableName = storeType == STORE_DEFAULT ? DbHelper.TABLE_NAME_DEFAULT_CONFIG
                : storeType == STORE_FETCHED ? DbHelper.TABLE_NAME_CACHE_CONFIG : DbHelper.TABLE_NAME_ACTIVATION_CONFIG;
        String key = project + "_" + tableName;
        if (!instances.containsKey(key)) {
            instances.put(key, new ConfigStorageClient(context, project, tableName));
        }
        return instances.get(key);
    }

    public String getTableName() {
        return tableName;
    }

    public String getProject() {
        return project;
    }

    /** Every module of the project in this table. */
    public ConfigContainer read() {
        ConfigContainer.Builder builder = ConfigContainer.newBuilder();
        for (DbMode row : DbManager.getInstance(context).queryByProjectAndModules(tableName, project, null)) {
            builder.addModule(new ConfigModuleInternal(row.getProject(), row.getModule(), row.getTime(), row.getJson(), row.getVersion()));
        }
        return builder.build();
    }

    /** Stores (replaces) the given modules of the container. */
    public Void write(ConfigContainer container, List<String> modules) {
        List<DbMode> rows = new ArrayList<>();
        for (String name : modules) {
            ConfigModuleInternal module = container.getModule(name);
            // A name the container lacks is skipped, so e.g. modules [a, b] with only a present
            // write one row.
            if (module == null) {
                continue;
            }
            DbMode row = new DbMode();
            row.setProject(project);
            row.setModule(module.getModuleName());
            row.setTime(module.getLastUpdateTime());
            row.setJson(module.getJson());
            row.setVersion(module.getVersion());
            rows.add(row);
        }
        // Rows are built first and handed over in one insertData call; when no names match, the
        // list is empty.
        DbManager.getInstance(context).insertData(tableName, rows);
        return null;
    }

    /** Removes the project's modules from this table. */
    public void clear() {
        // Deletes by the project column only, so every module of this project in this table goes,
        // and other projects' rows stay.
        DbHelper.getInstance(context).getWritableDatabase().delete(tableName, DbHelper.COLUMN_PROJECT + "=?", new String[]{project});
    }
}
