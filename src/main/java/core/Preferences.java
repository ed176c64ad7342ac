/*
 * Reads and writes typed values in a private SharedPreferences file and picks the getter or putter
 * from the runtime type of the value or default it is given. The key methods return fixed strings
 * so that every caller uses the same names, and callers pass fileName() as the file.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings and progress, all in one SharedPreferences file. */
public final class Preferences {
    private static final String FILE = "melo_puzzle_prefs";

    public static String fileName() { return FILE; }

    public static String styleKey() { return "style"; }
    /**
     * The grid size lives under "level"; renaming any key here leaves values saved under the old
     * name unread.
     */
    public static String gridSizeKey() { return "level"; }
    public static String starsKey() { return "stars"; }
    public static String jigsawOptionKey() { return "jigsaw_option"; }
    public static String slideOptionKey() { return "slide_option"; }
    public static String effectsKey() { return "effects"; }
    public static String soundKey() { return "sound"; }
    public static String difficultyKey() { return "difficulty"; }
    public static String getRatedKey() { return "rated"; }
    public static String unlockKeyPrefix() { return "unlock"; }
    public static String categoryKey() { return "category"; }
    public static String puzzleKey() { return "puzzle"; }
    public static String hintsKey() { return "hints"; }
    public static String getStartKey() { return "start"; }
    public static String getLaunchCountKey() { return "launch_count"; }
    public static String getSolveCountKey() { return "solve_count"; }

    /**
     * Every call fetches the file anew, and MODE_PRIVATE keeps it to this app.
     */
    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** The stored value, read with the type of the default; the default when nothing is stored. */
    public static Object getValue(Context context, String file, String key, Object defaultValue) {
        SharedPreferences p = prefs(context, file);
        // The default's type chooses the getter: with a default of 0 an int is read, and a key
        // stored as another type makes SharedPreferences throw ClassCastException.
        if (defaultValue instanceof Integer) return p.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Boolean) return p.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Long) return p.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return p.getFloat(key, (Float) defaultValue);
        if (defaultValue instanceof String) return p.getString(key, (String) defaultValue);
        // A null or other-typed default returns whatever is stored, of any type, or else the
        // default itself.
        return p.contains(key) ? p.getAll().get(key) : defaultValue;
    }

    /** Whether the key is stored at all. */
    public static boolean contains(Context context, String file, String key) {
        return prefs(context, file).contains(key);
    }

    public static void setValue(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, file).edit();
        // Anything that is not an Integer, Boolean, Long or Float is stored as its String.valueOf
        // text. A null value becomes "null" and a Double 1.5 becomes "1.5", and both read back
        // only with a String default.
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, String.valueOf(value));
        // apply updates memory at once and writes to disk in the background, so a read straight
        // after sees the new value.
        editor.apply();
    }

    public static void clear(Context context, String file) {
        prefs(context, file).edit().clear().apply();
    }
}
