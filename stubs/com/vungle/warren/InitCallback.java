// Stand-in for the Vungle SDK (an ad service, not rebuilt here): called members only. Init succeeds with an
// app id; a load fills after a short delay; a played ad reports started, viewed, rewarded and ended.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);

    void onAutoCacheAdAvailable(String placementId);
}
