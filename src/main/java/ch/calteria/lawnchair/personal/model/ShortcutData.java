/*
 * Plain holder filled by Utils.parseData. Each field stays null when its key is absent from the
 * JSON or when the text does not parse.
 */
package ch.calteria.lawnchair.personal.model;

/**
 * The "data" extra of an ad shortcut: the advertised app's package, the ad placement and the link.
 */
public class ShortcutData {
    private String package_name;
    private String placement_id;
    private String url;

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPlacement_id() {
        return placement_id;
    }

    public void setPlacement_id(String placement_id) {
        this.placement_id = placement_id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Any string is accepted as given, and nothing here checks that it is a valid link.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
