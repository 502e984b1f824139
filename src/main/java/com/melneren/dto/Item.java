/*
 * Holds a display name and an image resource id for one list item, read and written through plain
 * getters and setters.
 */
package com.melneren.dto;

public class Item {
    private String itemName;
    private int itemImageID;

    public int getItemImageID() {
        return itemImageID;
    }

    public void setItemImageID(int itemImageID) {
        this.itemImageID = itemImageID;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
