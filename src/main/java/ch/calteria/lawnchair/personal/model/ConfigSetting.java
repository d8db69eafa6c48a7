/*
 * Plain holder of a theme's launcher options. Only color has a setter, so the other fields keep
 * Java's defaults here: 0 for the two ints and false for the two booleans.
 */
package ch.calteria.lawnchair.personal.model;

/**
 * Launcher settings a theme carries, applied by AppSetting.initConfigSetting. Only the label
 * colour is set by the callers; the drawer and dock values keep their defaults.
 */
public class ConfigSetting {
    private String color;
    private int opacity_drawer;
    private int drawer_number_colum;
    private boolean style_drawer;
    private boolean tranparent_dock;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getOpacity_drawer() {
        return opacity_drawer;
    }

    public int getDrawer_number_colum() {
        return drawer_number_colum;
    }

    public boolean getStyle_drawer() {
        return style_drawer;
    }

    public boolean isTranparent_dock() {
        return tranparent_dock;
    }
}
