package gameplay.dev.connectingdots.model;

/**
 * One game of the more-games list, as the server sends it and as it is saved under the PrefUtils
 * packages key. priority is the number of hints that installing it earns.
 */
public class AppInfo {
    private String packageName;
    private String link;
    private String version;
    private String imageUrl;
    private String description;
    private String category;
    private String appName;
    private String iconUrl;
    private int priority;

    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public String getLink() {
        return link;
    }
    public void setLink(String link) {
        this.link = link;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public String getAppName() {
        return appName;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public int getPriority() {
        return priority;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public boolean equals(Object o) {
        // Two entries are the same game when their package names match, so the saved list holds
        // each game once.
        return o instanceof AppInfo && packageName != null && packageName.equals(((AppInfo) o).getPackageName());
    }
}
