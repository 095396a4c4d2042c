/*
 * Mutable channel record. ChannelStore writes it with Gson, so its stored JSON keys are the field
 * names Id, Name and IsNew.
 */
package com.braretix.headline.data;

import com.jufeng.common.util.JsonInterface;

/** A home-page channel. */
public class CateData implements JsonInterface {
    private int Id;
    private String Name;
    private boolean IsNew;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isNew() {
        return IsNew;
    }

    public void setNew(boolean isNew) {
        IsNew = isNew;
    }
}
