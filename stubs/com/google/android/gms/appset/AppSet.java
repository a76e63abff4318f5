// Stand-in for the app set id of Google Play services (play-services-appset), whose client needs the Play
// services app on the device, which is not here: called members only. The id is made once and kept for the
// app (developer scope).
package com.google.android.gms.appset;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class AppSet {
    public static AppSetIdClient getClient(Context context) {
        final Context app = context.getApplicationContext();
        return () -> {
            SharedPreferences preferences = app.getSharedPreferences("appset_standin", Context.MODE_PRIVATE);
            String id = preferences.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString("id", id).apply();
            }
            return Tasks.forResult(new AppSetIdInfo(id, AppSetIdInfo.SCOPE_DEVELOPER));
        };
    }
}
