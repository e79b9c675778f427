/*
 * Parameterless completion hook. getNewInfo calls it once its requests end, whether they succeeded
 * or failed.
 */
package com.raltelin.metro.scan_face.http;

public interface Callback {
    void callback();
}
