/*
 * Stand-in for the reflection helper of a third ad network's SDK (doublejump.top), which can't be had here: creates an instance of a named class, null when it can't.
 */
package doublejump.top.util;

public class ClassUtil {
    public static Object createInstanceByClass(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Throwable e) {
            return null;
        }
    }
}
