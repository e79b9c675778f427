/*
 * Empty interface; getBaseService in each client creates a Retrofit proxy of it.
 */
package com.raltelin.metro.scan_face.http;

public interface BaseApiService {
}
