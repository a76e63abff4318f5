/*
 * Declares an empty class with no fields or methods.
 */
package com.dorsaren.remoteconfig.internal.https;

public class BaseRequestBody {
}
