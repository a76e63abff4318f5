// Stand-in for the app set id of Google Play services (play-services-appset), whose client needs the Play
// services app on the device, which is not here: called members only. The id is made once and kept for the
// app (developer scope).
package com.google.android.gms.appset;

import com.google.android.gms.tasks.Task;

public interface AppSetIdClient {
    Task<AppSetIdInfo> getAppSetIdInfo();
}
