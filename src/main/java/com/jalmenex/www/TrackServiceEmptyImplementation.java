package com.jalmenex.www;

import android.content.Context;

import com.jalmenex.www.base.AbstractJalmeNex;

/**
 * The ITrackService that JalmeNex.getNewInstance hands out: AbstractJalmeNex with nothing added.
 */
class TrackServiceEmptyImplementation extends AbstractJalmeNex {
    TrackServiceEmptyImplementation(Context context, FTAConfigOptions configOptions) {
        super(context, configOptions);
    }
}
