/*
 * Immutable holder of one PermissionHost, fixed at construction.
 */
package app.permission;

/**
 * Holds the PermissionHost whose prompt is shown.
 */
public class PermissionHelper {
    public final PermissionHost host;

    public PermissionHelper(PermissionHost host) {
        this.host = host;
    }
}
