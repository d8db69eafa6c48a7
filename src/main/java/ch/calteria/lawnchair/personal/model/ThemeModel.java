/*
 * Mutable bean for one theme in which every field is a String, null until its setter runs. Price,
 * size, rate and download are stored as text too, so a reader must parse any number out of them
 * and be ready for null. Nothing links the fields to each other, and a theme built from one source
 * may leave others unset.
 */
package ch.calteria.lawnchair.personal.model;

/**
 * One theme, from the online catalogue, a local pack's config.xml or a preview intent. preview is
 * the JSON text of an array of image URLs; path is the unpacked folder of a local pack; background
 * is a wallpaper URL.
 */
public class ThemeModel {
    private String title;
    private String packagename;
    private String content;
    private String download;
    private String price;
    /**
     * Kept as given; it is not formatted through StorageUtils.convertStorage here.
     */
    private String size;
    private String rate;
    private String color;
    /**
     * Holds the array as JSON text rather than as a list, so a reader must parse it, for example
     * with new JSONArray(preview). When no preview was set it is null, not an empty array.
     */
    private String preview;
    /**
     * A file-system folder rather than a URL; it stays null for any theme whose setPath is never
     * called.
     */
    private String path;
    private String link;
    private String backgroundhead;
    /**
     * A wallpaper URL held as text; nothing here checks its form.
     */
    private String background;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getBackgroundhead() {
        return backgroundhead;
    }

    public void setBackgroundhead(String backgroundhead) {
        this.backgroundhead = backgroundhead;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
