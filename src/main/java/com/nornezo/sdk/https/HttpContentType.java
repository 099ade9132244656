package com.nornezo.sdk.https;

/**
 * Body type of a POST: XML for catalog messages, JSON for the user centre.
 */
public enum HttpContentType {
    XML, JSON
}
