/*
 * Point upload request that keeps SignedRequest's behaviour unchanged: signed params are POSTed to
 * the set url.
 */
package com.calvevia.sdk.role;

import com.calvevia.sdk.request.SignedRequest;

public final class PointRequest extends SignedRequest {
}
