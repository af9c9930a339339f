/*
 * Every lookup resolves a name to an id with getIdentifier in the context's own package, so the
 * resources must live there; each typed method only supplies the type.
 */
package unnamed;

import android.content.Context;

/**
 * Looks the upgrade SDK's resources up by name in the app's package.
 */
public final class ResourceUtils {

    private static int getId(String name, String type, Context context) {
        // Returns 0 when no resource matches.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(String name, Context context) {
        return getId(name, "string", context);
    }

    public static int getViewId(String name, Context context) {
        return getId(name, "id", context);
    }

    public static int getLayoutId(String name, Context context) {
        return getId(name, "layout", context);
    }

    public static int getStyleId(String name, Context context) {
        return getId(name, "style", context);
    }

    public static int getDrawableId(String name, Context context) {
        return getId(name, "drawable", context);
    }

    public static String getString(String name, Context context) {
        // A missing name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getString(getStringId(name, context));
    }
}
