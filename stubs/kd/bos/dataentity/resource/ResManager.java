// Stand-in of the host platform: resource texts (the text as written; callers format it themselves).
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resId, String project, Object... args) {
        // The text is returned as written; the platform looks it up by resId.
        return text;
    }
}
