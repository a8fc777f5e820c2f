/*
 * Creates normal-style typefaces by family name and memoizes them in a shared map keyed by the
 * family plus "0", under a lock so concurrent callers get one instance per family.
 */
package unnamed;

import android.graphics.Typeface;

import java.util.HashMap;

public final class FontCache {
    private static final HashMap cache = new HashMap();
    private static Typeface defaultTypeface = Typeface.DEFAULT;

    private static Typeface loadTypeface(String family) {
        Typeface typeface;
        synchronized (cache) {
            if (!cache.containsKey(family + "0")) {
                try {
                    typeface = Typeface.create(family, 0);
                    cache.put(family + "0", typeface);
                } catch (Exception e) {
                    typeface = defaultTypeface;
                }
            } else {
                typeface = (Typeface) cache.get(family + "0");
            }
        }
        return typeface;
    }

    public static Typeface getTypeface(String family) {
        return loadTypeface(family);
    }
}
