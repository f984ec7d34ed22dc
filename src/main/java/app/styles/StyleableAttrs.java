package app.styles;

import com.dornerio.assistivetouch.R;

/**
 * Attribute arrays that custom views read from XML.
 */
public final class StyleableAttrs {
    /**
     * SettingsItem's attributes: 0 hides the divider, 1 is the icon, 2 the title.
     */
    public static final int[] SETTINGS_ITEM = R.styleable.SettingsItem;
}
