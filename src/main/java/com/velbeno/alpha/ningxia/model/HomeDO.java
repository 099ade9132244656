package com.velbeno.alpha.ningxia.model;

import com.nornezo.sdk.models.catalog.Content;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One section of a channel's home list: type is its order and view type, contentList its
 * contents, advContent the section's ad, if any.
 */
public class HomeDO implements Serializable {

    public int type;
    public ArrayList<Content> contentList = new ArrayList<Content>();
    public Content advContent;
}
