package com.fp2.librarydomain.Utilites;

/**
 * The one setting that points the app's servers at another base (scheme, host and port), read
 * from the system property {@link #SETTING}. Unset, every URL stays as written.
 */
public class UrlCentral
{
    public static final String SETTING = "urlcentral.base";

    /** The configured base such as http://127.0.0.1:8080, or null. */
    public static String base()
    {
        String base = System.getProperty(SETTING);
        return base == null || base.isEmpty() ? null : base.replaceAll("/+$", "");
    }

    /** Replaces scheme, host and port of url with the configured base, if any. */
    public static String rewrite(String url)
    {
        String base = base();
        if (base == null || url == null)
            return url;
        return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", base);
    }

    /** The configured host, or the given one. */
    public static String host(String host)
    {
        String base = base();
        return base == null ? host : java.net.URI.create(base).getHost();
    }

    /** The configured port, or the given one. */
    public static int port(int port)
    {
        String base = base();
        return base == null ? port : java.net.URI.create(base).getPort();
    }
}
