package com.raltelin.metro.http.exception;

/**
 * Raised when a request produced no response at all.
 */
public class NetworkConnectionException extends Exception {
}
