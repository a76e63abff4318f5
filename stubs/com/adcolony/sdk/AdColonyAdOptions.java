// Stand-in for the AdColony SDK (an ad service, not rebuilt here): called members only. Configure succeeds
// with an app id; a zone's request fills after a short delay; a shown ad opens, rewards (a zone asked for
// with ad options, as rewarded ads are) and closes.
package com.adcolony.sdk;

public class AdColonyAdOptions {
}
