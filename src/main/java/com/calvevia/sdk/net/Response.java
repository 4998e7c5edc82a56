package com.calvevia.sdk.net;

/**
 * A request's answer: onSuccess gets the body of an HTTP 200, onFailure any other outcome.
 */
public abstract class Response implements BaseRequestListener {
}
