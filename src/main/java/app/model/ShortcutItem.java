/*
 * Mutable grid entry whose identity is its type alone; the constructor leaves packageName null.
 */
package app.model;

/**
 * One entry of the popup's settings or favourites grid. type selects the action, state is the
 * on/off (or ringer) state shown, packageName is set for an app (type 2000). Saved with Gson.
 */
public class ShortcutItem {
    public int type;
    public String name;
    public int state;
    public String packageName;

    public ShortcutItem(int type, String name, int state) {
        this.type = type;
        this.name = name;
        this.state = state;
    }

    @Override
    public boolean equals(Object other) {
        // Equality ignores name, state and packageName, so two entries of the same type, such as
        // two apps of type 2000, count as the same in contains or remove.
        return other instanceof ShortcutItem && ((ShortcutItem) other).type == type;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal types give equal hashes.
        return type;
    }
}
