package com.nornezo.sdk.models.product;

import com.nornezo.sdk.models.catalog.BaseBean;

/**
 * A product the user subscribes to.
 */
public class SubInfo extends BaseBean {
    public String productId;
}
