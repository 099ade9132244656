/*
 * A product's id and name, serializable through BaseBean.
 */
package com.nornezo.sdk.models.product;

import com.nornezo.sdk.models.catalog.BaseBean;

public class ProductInfo extends BaseBean {
    public String productId;
    public String productName;
}
