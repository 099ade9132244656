package com.velbeno.alpha.ningxia.model;

import java.io.Serializable;

/**
 * One channel of the main screen: its name, parent and own folder code, short type name and icon.
 */
public class CategoryDO implements Serializable, Cloneable {

    public String name;
    public String pcid;
    public String cid;
    public String type_name;
    public int ico;

    @Override
    public CategoryDO clone() throws CloneNotSupportedException {
        return (CategoryDO) super.clone();
    }
}
