/*
 * Turns one Set-Cookie header string into a Cookie, decides whether it has expired, and writes or
 * reads it in a compact binary form. parse fixes expiryTime from max-age when that is given;
 * otherwise isExpired works it out from expires on first use and keeps it. Only name, value, path,
 * domain, expiryTime and the two flags are stored by save and load.
 */
package net.fensator.browser.http;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.fensator.browser.util.StringUtil;

/**
 * Cookie
 */
public final class Cookie {
    /**
     * Cookie name
     */
    public String name;

    /**
     * value of the cookie
     */
    public String value;

    /**
     * The HTTP "Set-Cookie" header allows a server to direct the user agent
     * to set URL-specific cookies.
     */
    public String path = "/";
    
    /**
     * 域信息
     */
    public String domain;
    
    /**
     * The HTTP "Set-Cookie" header allows a server to direct the user agent
     * to set URL-specific cookies.
     */
    public String expires;

    public String version;
    
    public boolean httpOnly;
    
    public boolean secure;

    /**
     * Stays -1 when the header has no max-age; negative values are kept but set no expiry.
     */
    private long maxAge = -1;

    /**
     * 过期时间
     */
    private long expiryTime = -1;

    public static Cookie parse(final String setCookie) {
        Cookie cookie = null;
        String[] values = StringUtil.split(setCookie, ';');
        if (values != null) {
            cookie = new Cookie();
            String s;
            String name;
            int k;
            for (int i = 0, count = values.length; i < count; i++) {
                s = values[i].trim();
                k = s.indexOf('=');
                if (k != -1) {
                    // Parse key/value
                    String value = s.substring(k + 1);
                    // Name and value are split at the first '=' and not trimmed further, so any
                    // pair that is not a known attribute becomes the cookie's name and value, and
                    // the last such pair wins.
                    name = s.substring(0, k);
                    String tName = name.toLowerCase();
                    if (tName.equals("expires")) {
                        cookie.expires = value;
                    } else if (tName.equals("path")) {
                        cookie.path = value;
                    } else if (tName.equals("domain")) {
                        cookie.domain = value;
                    } else if (tName.equals("max-age")) {
                        // Seconds until the cookie expires, "0" means discard immediately.
                        cookie.maxAge = Long.parseLong(value);
                    } else if (tName.equals("version")) {
                        cookie.version = value;
                    } else {
                        cookie.name = name;
                        cookie.value = value;
                    }
                } else {
                    // Attributes without '=' are matched case-insensitively; only HttpOnly and
                    // Secure are recognised.
                    s = s.toLowerCase();
                    if (s.equals("httponly")) {
                        cookie.httpOnly = true;
                    } else if (s.equals("secure")) {
                        cookie.secure = true;
                    }
                }

            }
            // Example: max-age=60 read at time t gives expiryTime t + 60000; with no max-age,
            // expiryTime stays -1 and isExpired falls back to expires.
            long cur = System.currentTimeMillis();
            if (cookie.maxAge > 0) {
                // The figure is in seconds
                cookie.expiryTime = cur + cookie.maxAge * 1000;
            } else if (cookie.maxAge == 0) {
                // Expired now
                cookie.expiryTime = cur;
            }
        }
        return cookie;
    }

    /**
     * A cookie has expires info when server return it contains the field.
     * 检查是否过期
     * @return true,已经过期; false,未过期
     */
    public final boolean isExpired() {
        boolean ret = false;
        if (this.expiryTime != -1) {
            ret = this.expiryTime < System.currentTimeMillis();
        } else {
            // The parsed expires date is cached in expiryTime, so later calls compare against it
            // without parsing again.
            if (this.expires != null) {
                this.expiryTime = StringUtil.parseDateGMT(this.expires);
                ret = this.expiryTime < System.currentTimeMillis();
            }
        }
        return ret; 
    }
    
    /**
     * Reads fields in the order save writes them; an empty path keeps the default "/" and an empty
     * domain leaves domain null.
     */
    public final void load(DataInputStream dis) throws IOException {
        this.name = dis.readUTF();
        this.value = dis.readUTF();

        String s;
        if ((s = dis.readUTF()).length() > 0)
            this.path = s;
        if ((s = dis.readUTF()).length() > 0)
            this.domain = s;
        this.expiryTime = dis.readLong();
        this.httpOnly = dis.readBoolean();
        this.secure = dis.readBoolean(); 
    }

    /**
     * Null path or domain is written as an empty string; expires, version and max-age are not
     * written, so an expires date not yet parsed by isExpired is not carried over.
     */
    public final void save(DataOutputStream dos) throws IOException {
        dos.writeUTF(this.name);
        dos.writeUTF(this.value);

        if (this.path != null) {
            dos.writeUTF(this.path);
        } else {
            dos.writeUTF("");
        }

        if (this.domain != null) {
            dos.writeUTF(this.domain);
        } else {
            dos.writeUTF("");
        }

        dos.writeLong(this.expiryTime);
        dos.writeBoolean(this.httpOnly);
        dos.writeBoolean(this.secure);
    }

    public final void dealloc() {
        this.name = null;
        this.value = null;
        this.path = null;
        this.domain = null;
        this.expires = null;
    }
    
    @Override
    public final String toString() {
        StringBuffer buf = new StringBuffer(50);
        String ret;
        
        // Gives the name=value form with no attributes, e.g. "sid=42".
        buf.append(this.name).append('=').append(this.value);
        
        ret = buf.toString();
        return ret;
    }
    
}
