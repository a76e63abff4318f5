// Stand-in for the Tapjoy SDK (an ad service, not rebuilt here): called members only. Connect succeeds
// with a key; a placement's request fills after a short delay; a shown placement reports shown, its video
// played to the end, and dismissed.
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
