package com.peldevo.www.api;

/** Something that can be used only when configured and present. */
public interface AvailableApi {
    boolean isAvailable();
}
