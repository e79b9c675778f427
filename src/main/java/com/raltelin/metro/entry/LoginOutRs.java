/*
 * Response subtype that adds no fields; only its type distinguishes this reply.
 */
package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;

public class LoginOutRs extends Response {
}
