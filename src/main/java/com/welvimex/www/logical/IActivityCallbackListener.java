package com.welvimex.www.logical;

import android.app.Activity;
import android.content.Intent;

/**
 * Receives the game activity's onActivityResult, passed on by WELVIMEX.onActivityResult.
 */
public interface IActivityCallbackListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
