/*
 * Takes a response and returns a response to use in its place.
 */
package com.calrono.www.httpcenter;

public interface IFtResponseFilter {
    FtResponse dealWithResponse(FtResponse response);
}
