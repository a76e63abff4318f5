/*
 * Carries an integer error code and a message for remote-config failures, along with named code
 * constants. A helper turns a completed Google Play services Task into either an error or null.
 * Callers treat null from checkTask as success and otherwise read the code and message, or use the
 * compact {code=..., msg=...} text from toString.
 */
package com.dorsaren.remoteconfig;

import com.google.android.gms.tasks.Task;

public class FTAError {
    public static final int ERR_Unknown = 100;
    public static final int ERR_Exception = 101;
    public static final int ERR_Task_Cancel = 102;
    public static final int ERR_FETCH_REQUEST = 103;
    public static final int ERR_HTTP_NETWORK = 8000;
    public static final int ERR_HTTP_SERCRET_NULL = 8001;
    public static final int ERR_HTTP_SERCRET_ING = 8002;
    public static final int ERR_HTTP_PARA = 8003;
    public static final int ERR_HTTP_INIT = 8004;
    public static final int ERR_HTTP_BODY_DATA_JSONException = 8010;
    public static final int ERR_HTTP_DATA_NOTJSON = 8011;
    public static final int ERR_HTTP_DATA_NULL = 8012;
    public static final int ERR_HTTP_BODY_NOTZERO = 8013;
    public static final int ERR_HTTP_BODY_JSONException = 8014;
    public static final int ERR_HTTP_DATA_NONE = 8015;
    public static final int ERR_HTTP_REMOTE_APP_ID = 10001;
    public static final int ERR_HTTP_REMOTE_APP_VERSION = 10002;
    public static final int ERR_HTTP_REMOTE_CONDITION = 10003;
    public static final int ERR_HTTP_REMOTE_LEVEL = 10004;

    private int errorCode;
    private String errorMessage;

    public FTAError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Checks in order: success returns null, cancellation yields ERR_Task_Cancel, a stored
     * exception yields ERR_Exception with its message, and anything else falls to ERR_Unknown. A
     * failed task whose exception has a null message produces an error with a null message.
     */
    public static <TResult> FTAError checkTask(Task<TResult> task) {
        if (task.isSuccessful()) {
            return null;
        }
        if (task.isCanceled()) {
            return new FTAError(ERR_Task_Cancel, "task canceled");
        }
        Exception e = task.getException();
        if (e != null) {
            return new FTAError(ERR_Exception, e.getMessage());
        }
        if (task.isComplete() && task.isSuccessful()) {
            return null;
        } else {
            return new FTAError(ERR_Unknown, "task not complete with unknown reason");
        }
    }

    @Override
    public String toString() {
        return String.format("{code=%d, msg=%s}", errorCode, errorMessage);
    }
}
