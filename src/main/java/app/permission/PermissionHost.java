package app.permission;

/**
 * The screen a PermissionHelper prompts from. PermissionHelperActivity implements it and reads
 * itself back through PermissionHelper.host; nothing more is asked of it.
 */
public interface PermissionHost {
}
