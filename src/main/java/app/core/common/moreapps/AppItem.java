/*
 * Plain mutable holder that AppsResponseListener fills field by field; it has no constructor logic
 * and no checks.
 */
package app.core.common.moreapps;

/**
 * One entry of the more-apps catalog: the name and description the list shows, and the package
 * whose market page a tap opens (null when the entry has none).
 */
public class AppItem {
    public String name;
    public String description;
    public String packageName;
}
