// Stand-in for the Fyber Marketplace SDK (an ad service, not rebuilt here): called members only. Init
// succeeds with an app id; a spot's request fills after a short delay; a shown ad reports its impression,
// the reward where a rewarded listener is set, and dismissed.
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
}
