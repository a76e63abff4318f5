// Stand-in for the Chartboost SDK (an ad service, not rebuilt here): called members only. Start succeeds with
// an app id and signature; a location caches after a short delay; a shown ad reports shown, its reward where
// rewarded, and dismissed.
package com.chartboost.sdk;

/** The mediation that asks for an ad, if any. */
public class Mediation {
}
