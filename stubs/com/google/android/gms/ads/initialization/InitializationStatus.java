// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): called members only. Init
// succeeds; a load fills after a short delay; a shown ad reports shown, an impression, the reward of a
// rewarded ad, and closes.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
