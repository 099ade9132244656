package com.nornezo.sdk.models.catalog;

import java.io.Serializable;

/**
 * Base of the SDK's models, so they can travel in Bundles and Intents.
 */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
