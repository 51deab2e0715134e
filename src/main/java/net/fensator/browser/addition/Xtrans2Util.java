package net.fensator.browser.addition;

import net.fensator.browser.http.URL;

/**
 *
 * 处理csscache相关的工具方法
 */
public final class Xtrans2Util {

    /**
     * Redirection url prefix.
     *
     */
    public static String server;
    
    /**
     * 给URL加上重定向前缀
     * @param url
     * @return
     */
    public static String addServerPrefix(String url) {
        if (url == null)
            return url;

        URL u = URL.parseString(url);
        StringBuffer buf = new StringBuffer(Xtrans2Util.server);
        
        String proto = u.protocol;
        if (proto != null) {
            buf.append(proto).append("ecd_css");
        } else {
            // With no protocol the URL is treated as http.
            buf.append("httpecd_css");
        }

        buf.append(u.host);

        // Port 80 is dropped as the default of http; https keeps its port, 443 too.
        if (u.port != -1 && (u.port != 80 || "https".equals(proto)))
            buf.append(':').append(u.port);

        buf.append(u.path);

        if (u.query != null)
            buf.append('?').append(u.query);

        // The fragment keeps its own leading '#'.
        if (u.fragment != null)
            buf.append(u.fragment);

        return buf.toString();
    }
    
    /** 
     * 如果URL里面包含重定向前缀，则把其去除 
     * @param url 
     * @return 
     */
    public static String removeServerPrefix(final String url) {
        if (url == null)
            return url;

        String ret = url;
        int i = ret.indexOf("ecd_css");
        if (i != -1) {
            String scheme = null;
            int x = -1;
            int len = -1;
            if ((x = ret.indexOf("httpecd_css")) != -1) {
                scheme = "http://";
                len = "httpecd_css".length();
            } else if ((x = ret.indexOf("httpsecd_css")) != -1) {
                scheme = "https://";
                len = "httpsecd_css".length();
            }

            if (x != -1 && len != -1) {
                ret = scheme + ret.substring(x + len);
            }
        }
        return ret;
    }
     
}
