package app.permission;

// SKELETON: to be written
public class PermissionHelper {
    public final PermissionHost host;

    public PermissionHelper(PermissionHost host) {
        this.host = host;
    }
}
