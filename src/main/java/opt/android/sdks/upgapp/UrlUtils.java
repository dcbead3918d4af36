package opt.android.sdks.upgapp;

public class UrlUtils {

    /**
     * The last path segment of the url, without query or fragment.
     */
    public static String getFileName(String url) {
        if (url == null) return null;
        int end = url.length();
        int q = url.indexOf('?');
        if (q >= 0) end = q;
        int h = url.indexOf('#');
        if (h >= 0 && h < end) end = h;
        String path = url.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
