/*
 * Two mutable static flags for drawer orientation, defaulting to vertical.
 */
package ch.calteria.lawnchair.personal.model;

public class StyleDrawer {

    public static boolean Horizontal=false;
    public static boolean Vertical=true;
}
