// Stand-in for the Play APK Expansion Downloader library, which no registry serves: called members only.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/** The client's side of the connection to the downloader service. */
public interface IStub {
    Messenger getMessenger();

    void connect(Context c);

    void disconnect(Context c);
}
