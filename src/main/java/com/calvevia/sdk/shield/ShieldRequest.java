/*
 * Shield check request that keeps SignedRequest's behaviour unchanged: signed params are POSTed to
 * the set url.
 */
package com.calvevia.sdk.shield;

import com.calvevia.sdk.request.SignedRequest;

public final class ShieldRequest extends SignedRequest {
}
