package app.core.common.moreapps;

// SKELETON: to be written
public class AppItem {
    public String packageName;
}
