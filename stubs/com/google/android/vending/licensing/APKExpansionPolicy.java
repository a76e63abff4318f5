// Stand-in for the Play Licensing library (LVL), which no registry serves: called members only.
package com.google.android.vending.licensing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Keeps the licence server's last reply and, with a licensed one, the expansion files it names. */
public class APKExpansionPolicy implements Policy {
    private final List<String> names = new ArrayList<>();
    private final List<String> urls = new ArrayList<>();
    private final List<Long> sizes = new ArrayList<>();
    private int lastResponse = RETRY;

    public APKExpansionPolicy(Context context, AESObfuscator obfuscator) {
    }

    public void resetPolicy() {
        lastResponse = RETRY;
        names.clear();
        urls.clear();
        sizes.clear();
    }

    public void processServerResponse(int response) {
        lastResponse = response;
    }

    public boolean allowAccess() {
        return lastResponse == LICENSED;
    }

    public int getExpansionURLCount() {
        return urls.size();
    }

    public String getExpansionURL(int index) {
        return urls.get(index);
    }

    public String getExpansionFileName(int index) {
        return names.get(index);
    }

    public long getExpansionFileSize(int index) {
        return sizes.get(index);
    }
}
