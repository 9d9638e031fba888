/*
 * Reports the build's target platform as the fixed string "neoforge".
 */
package architectury_inject_horizonui_262_c48863a42cba434883ce5b572bf056db_62170630a8033198660ef78ddc98ca1d4817754f97e34f2ca3fa05f817d60d8b262devjar;

public final class PlatformMethods {

    public static String getCurrentTarget() {
        return "neoforge";
    }
}
