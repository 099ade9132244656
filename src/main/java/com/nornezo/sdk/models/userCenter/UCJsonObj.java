package com.nornezo.sdk.models.userCenter;

import com.nornezo.sdk.models.catalog.BaseBean;

/**
 * A download record sent to the user centre as JSON (Gson, field names as written).
 */
public class UCJsonObj extends BaseBean {
    public String content_id;
    public String content_name;
    public String parent_content_id;
    public String parent_content_name;
    public String column_id;
    public String column_name;
    public String content_url;
    public String icon;
    public String content_sequence;
    public String content_type;
}
