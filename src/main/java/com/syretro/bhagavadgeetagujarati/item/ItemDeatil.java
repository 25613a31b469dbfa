/*
 * Holds one row of chapters or favorites as read by DBHelperDatabase.readAll. Fields are set once
 * in the constructor and afterwards only read.
 */
package com.syretro.bhagavadgeetagujarati.item;

/**
 * One entry of a book or of the favorites list.
 */
public class ItemDeatil {

    /**
     * categoryId carries cat_id, the book number that chapters rows are filtered by.
     */
    private int id, categoryId;
    private String categoryName, name, description, image;

    /**
     * The parameter order follows the table's column order, which readAll passes by position: id,
     * cat_id, cat_name, name, description, image.
     */
    public ItemDeatil(int id, int categoryId, String categoryName, String name, String description, String image) {
        this.id = id;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.name = name;
        this.description = description;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
