/*
 * Public mutable static strings hold the build type, which defaults to free, and the platform.
 */
package settings;

public class FlavorSettings {
    public static String  BUILD_TYPE_FREE           = "free";
    public static String  BUILD_TYPE_PRO            = "pro";

    /**
     * Not final, so other code can reassign it.
     */
    public static String  BUILD_TYPE = BUILD_TYPE_FREE;
    public static String  PLATFORM = "Free_Google";
}
