/*
 * Real-name report request that keeps SignedRequest's behaviour unchanged: signed params are
 * POSTed to the set url.
 */
package com.calvevia.sdk.realname;

import com.calvevia.sdk.request.SignedRequest;

public final class RealNameRequest extends SignedRequest {
}
