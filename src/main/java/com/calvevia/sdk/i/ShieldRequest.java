package com.calvevia.sdk.i;

import com.calvevia.sdk.request.SignedRequest;

public final class ShieldRequest extends SignedRequest {
}
