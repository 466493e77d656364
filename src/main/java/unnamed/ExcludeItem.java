/*
 * A data row shared by the folder lists. FolderStore sets title to the folder's last path segment
 * and sets both subtitle and path to the full path.
 */
package unnamed;

/**
 * A folder or file row: its name, a subtitle, its path and whether it is ticked.
 */
public class ExcludeItem {
    public String title;
    public String subtitle;
    public String path;
    /**
     * checked starts false. FolderChooserDialog flips it on each tap and keeps the adapter's
     * selection list in step with it.
     */
    public boolean checked;

    public ExcludeItem(String title, String subtitle, String path) {
        this.title = title;
        this.subtitle = subtitle;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
