/*
 * Holds one shared array of fourteen int values, kept in the order written.
 */
package app.theme;

public final class ThemeAttrs {
    public static final int[] attrs = new int[]{2130968627, 2130968661, 2130968663, 2130968664, 2130968679, 2130968793, 2130968811,
            2130968895, 2130969061, 2130969218, 2130969393, 2130969396, 2130969403, 2130969530};
}
