/*
 * Keeps the browser's cookies in memory, reached through one shared instance, and checks each
 * Set-Cookie string against the URL that sent it. cookieTable maps a "domain:port" key to a table
 * of paths, each mapping cookie names to Cookie objects. setCookie settles the domain key and
 * path, then stores the cookie or, when it has expired, removes the one of the same name.
 * getCookies reads the exact host key and a parent-domain key, keeps cookies whose path prefixes
 * the request path and drops expired ones. save and load write and read this nesting as a stream.
 */
package net.fensator.browser.http;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import net.fensator.browser.util.StreamUtil;

/**
 * cookie管理
 */
public final class CookieManager {
    /**
     * Three levels of Hashtable keyed by "domain:port", then by path, then by cookie name.
     */
    private Hashtable cookieTable;
    
    private static CookieManager instance;
    
    /**
     * 返回CookieManager
     * @return CookieManager
     */
    public static CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }
    
    /**
     * private constructor, for to single
     */
    private CookieManager() {
        this.cookieTable = new Hashtable();
    }
    
    /**
     * 保存Cookie
     * @param url URL
     * @param cookie java.lang.String of Set-Cookie header field
     */
    public final void setCookie(URL url, String cookie) throws NullPointerException {
        if (url == null || cookie == null) {
            throw new NullPointerException("url or cookiestr is NULL.");
        }
        // Blank header strings are ignored without touching the table.
        if (cookie.trim().length() == 0) return;

        Cookie ck = Cookie.parse(cookie);
        String requestHost = url.host;

        //check the domain that the url is in cookie's domain
        boolean checkDomain = false;
        String cookiePath = ck.path;
        String cookieDomain = null;
        // Without a domain attribute the cookie is kept under the bare request host, so it only
        // matches that host's exact key in getCookies.
        if ((cookieDomain = ck.domain) == null) {
            // cookie set by request domain
            cookieDomain = requestHost;
            checkDomain = true;
        } else {
            // cookie domain set by origin server; its leading dot may be left out
            if (!cookieDomain.startsWith(".")) {
                cookieDomain = "." + cookieDomain;
            }
            // A domain naming the request host itself, with or without the dot, is stored under
            // the bare host; for an IP host any other domain is rejected because checkDomain ends
            // false.
            if (URL.isIP(requestHost) || cookieDomain.equals("." + requestHost)) {
                // in this case, the domain must be and only be the request host
                checkDomain = cookieDomain.equals("." + requestHost);
                cookieDomain = requestHost;
            } else {
                // the requested URI must in the domain
                int k = requestHost.indexOf('.');
                if (k != -1) {
                    String suffix = requestHost.substring(k);
                    int s = suffix.indexOf('.', 1);
                    checkDomain = suffix.equals(cookieDomain) && s > 0 && s < suffix.length();
                }
            }
        }
        
        if (checkDomain) {
            String requestPage = url.path;
            
            // if has the path then check
            if (cookiePath != null) {
                // The request path must start with the cookie path, e.g. path "/x" is accepted
                // from "/x/y" but not from "/".
                checkDomain = requestPage.startsWith(cookiePath);
            } else {
                checkDomain = true;
                cookiePath = "/";
            }
        }

        // Check the key
        if (checkDomain) {
            // An expired cookie, such as max-age=0, still reaches the table so it deletes any
            // stored cookie of the same name instead of being added.
            if (ck.isExpired()) {
                checkDomain = false;
            }

            // Cookies are grouped by "domain:port", then by path
            String rp = cookieDomain + ":" + url.port;
            Hashtable th = (Hashtable) this.cookieTable.get(rp);
            if (th == null) {
                th = new Hashtable();
                this.cookieTable.put(rp, th);
            }

            // The nested tables are created even when the cookie is only being removed.
            Hashtable cookieTable = (Hashtable) th.get(cookiePath);
            if (cookieTable == null) {
                cookieTable = new Hashtable();
                th.put(cookiePath, cookieTable);
            }
            
            if (checkDomain) {
                cookieTable.put(ck.name, ck);
            } else {
                cookieTable.remove(ck.name);
                ck.dealloc();
            }
        }
    }

    /**
     * Get cookies by url.
     * @param url the request URL
     * @return Cookie array
     */
    public final Cookie[] getCookies(URL url) {
        Cookie[] ret = null;
        if (url != null) {
            String checkHost = url.host;

            //get domain from host.
            //if the host is IP, use only in this host page.
            String domain = checkHost;
            int l;

            if (!URL.isIP(checkHost)) {
                l = checkHost.indexOf('.');
                if (l != -1) {
                    l = checkHost.indexOf('.', l + 1);
                    if (l != -1) {
                        domain = checkHost.substring(checkHost.indexOf('.'));
                    } else {
                        domain = checkHost;
                    }
                }
            }

            Vector cookieList = new Vector();
            // First pass: cookies stored under the exact host, which covers host-only cookies and
            // those whose domain named the host.
            String rp = checkHost + ":" + url.port;
            Hashtable th = (Hashtable) this.cookieTable.get(rp);
            if (th != null) {
                String requestPage = url.path;
                Enumeration paths = th.keys();
                while (paths.hasMoreElements()) {
                    String path = (String) paths.nextElement();
                    // Every stored path that prefixes the request path contributes, so for "/x/y"
                    // both "/" and "/x" match and same-named cookies from both are returned.
                    if (requestPage.startsWith(path)) {
                        Hashtable cts = (Hashtable) th.get(path);

                        // Get the cookies from a copy, since expired ones are removed from cts
                        // while walking them.
                        Enumeration ctsEnum = ((Hashtable) cts.clone()).elements();

                        //copy cookies to list.
                        Cookie tmpck;
                        while (ctsEnum.hasMoreElements()) {
                            tmpck = (Cookie) ctsEnum.nextElement();
                            // Each cookie is tested against the current time on every lookup, so
                            // one that was live when set can be dropped here.
                            if (tmpck.isExpired()) {
                                cts.remove(tmpck.name);
                            } else {
                                cookieList.addElement(tmpck);
                            }
                        }
                    }
                }
            }

            //collect cookies
            String dp = domain + ":" + url.port;
            // The parent-domain pass is skipped when its key equals the host key, as for a one-dot
            // host, so no cookie is collected twice.
            if (!dp.equals(rp)) {
                th = (Hashtable) this.cookieTable.get(dp);
                if (th != null) {
                    String requestPage = url.path;
                    Enumeration paths = th.keys();
                    while (paths.hasMoreElements()) {
                        String path = (String) paths.nextElement();
                        if (requestPage.startsWith(path)) {
                            Hashtable cts = (Hashtable) th.get(path);
                            // Get the cookies from a copy, as above.
                            Enumeration ctsEnum = ((Hashtable) cts.clone()).elements();
                            //copy cookies to list.
                            Cookie tmpck;
                            while (ctsEnum.hasMoreElements()) {
                                tmpck = (Cookie) ctsEnum.nextElement();
                                if (tmpck.isExpired()) {
                                    cts.remove(tmpck.name);
                                } else {
                                    cookieList.addElement(tmpck);
                                }
                            }
                        }
                    }
                }
            }

            // build ret
            if (!cookieList.isEmpty()) {
                int s = cookieList.size();
                ret = new Cookie[s];
                cookieList.copyInto(ret);
                cookieList.removeAllElements();
            }
            //collect end
        }
        return ret;
    }

    /**
     * Reads the layout save writes: a short count of domain keys, each followed by its key, a
     * short count of paths, and for each path its key, a short count of cookies and the cookies.
     * Entries merge into the current table, a cookie replacing one of the same name. On
     * IOException it returns false, keeping what was already merged; the stream goes to
     * StreamUtil.close either way.
     */
    public final boolean load(InputStream ins) {
        boolean ret = false;
        if (ins != null) {
            DataInputStream dis = null;
            try {
                short dc, pc, cc;
                int i, j, k;
                String key;
                Hashtable domains, paths;
                Cookie cc0;
                dis = new DataInputStream(ins);
                dc = dis.readShort();
                for (i = 0; i < dc; i++) {
                    key = dis.readUTF();
                    if (this.cookieTable.containsKey(key)) {
                        domains = (Hashtable) this.cookieTable.get(key);
                    } else {
                        domains = new Hashtable();
                        this.cookieTable.put(key, domains);
                    }
                    pc = dis.readShort();
                    for (j = 0; j < pc; j++) {
                        key = dis.readUTF();
                        if (domains.containsKey(key)) {
                            paths = (Hashtable) domains.get(key);
                        } else {
                            paths = new Hashtable();
                            domains.put(key, paths);
                        }
                        cc = dis.readShort();
                        for (k = 0; k < cc; k++) {
                            cc0 = new Cookie();
                            cc0.load(dis);
                            paths.put(cc0.name, cc0);
                        }
                    }
                }
                ret = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtil.close(dis);
            }
        }
        return ret;
    }

    /**
     * Writes every cookie, expired or not, in the layout load reads; counts are written as shorts,
     * so each level must hold at most 32767 entries for load to read them back.
     */
    public final void save(OutputStream os) {
        if (os != null) {
            DataOutputStream dos = null;
            try {
                Enumeration dks, pks, cks;
                dos = new DataOutputStream(os);
                dos.writeShort(this.cookieTable.size());
                dks = this.cookieTable.keys();
                while (dks.hasMoreElements()) {
                    String key = (String) dks.nextElement();
                    dos.writeUTF(key);
                    Hashtable domain = (Hashtable) this.cookieTable.get(key);
                    dos.writeShort(domain.size());
                    pks = domain.keys();
                    while (pks.hasMoreElements()) {
                        key = (String) pks.nextElement();
                        dos.writeUTF(key);
                        Hashtable path = (Hashtable) domain.get(key);
                        dos.writeShort(path.size());
                        cks = path.elements();
                        while (cks.hasMoreElements()) {
                            Cookie ck = (Cookie) cks.nextElement();
                            ck.save(dos);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtil.close(dos);
            }
        }
    }

    /**
     * Clears all the cookies.
     */
    public final void clear() {
        // Empties all domains; the manager stays usable, unlike after dealloc.
        this.cookieTable.clear();
    }

    /**
     * The CookieManager will deallct for cookie destroy.
     */
    public final void dealloc() {
        // After this cookieTable is null, yet getInstance still returns this instance, so no other
        // method may be called on it later.
        this.cookieTable.clear();
        this.cookieTable = null;
    }
}
