/*
 * Takes a request and returns a request to use in its place.
 */
package com.calrono.www.httpcenter;

public interface IFtRequestFilter {
    FtRequest dealWithRequest(FtRequest request);
}
