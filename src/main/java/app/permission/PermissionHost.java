package app.permission;

// SKELETON: to be written
public interface PermissionHost {
}
