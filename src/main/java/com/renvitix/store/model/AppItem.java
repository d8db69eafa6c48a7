/*
 * Mutable holder for one store entry, filled by StoreView from one JSON object, with each field
 * left null when its value is absent or one character long.
 */
package com.renvitix.store.model;

public class AppItem {
    String image;
    String icon;
    String title;
    String description;
    /**
     * StoreView reads this to drop apps already installed on the device; it is exposed as
     * getPackagename and setPackagename.
     */
    String packageName;
    String link;

    public String getPackagename() {
        return packageName;
    }

    public void setPackagename(String packagename) {

        this.packageName = packagename;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
