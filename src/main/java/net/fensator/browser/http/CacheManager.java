package net.fensator.browser.http;

import java.util.Hashtable;

import net.fensator.browser.http.cache.CacheStore;
import net.fensator.browser.util.StringUtil;

/**
 * 缓存管理
 */
public final class CacheManager {
    /**
     * No cache decision made yet.
     */
    public static final int UPDATE_DEFAULT = -1;

    /**
     * The keyword of "cache-control: no-cache" / "no-store" or "pragma: no-cache".
     */
    public static final int UPDATE_NO_CACHE = 0;

    /**
     * The keyword of "cache-control: must-revalidate"
     */
    public static final int UPDATE_MUST_REVALIDATE = 1;

    /**
     * The "cache-control: max-age="xx".
     */
    public static final int UPDATE_MAX_AGE_TIME = 2;

    /**
     * An absolute expiry time taken from the "Expires" header.
     */
    public static final int UPDATE_EXPIRES_TIME = 3;

    /**
     * Not modify the cache header item.
     */
    public static final int UPDATE_NOT_MODIFY = 4;

    /**
     * 缓存超时时间，默认是6分数
     */
    public static final long TIMEOUT_DEFAULT = 1000 * 60 * 6;

    /**
     * 单例模式
     */
    private static CacheManager instance;

    /**
     * 使用此方法得到一个CacheManager，使用此模式的目的是保证整个浏览器只有一个CacheManager
     * @return CacheManager
     */
    public static CacheManager getInstance() {
        // The lazy initialisation is not synchronized, so two threads calling first could each
        // build their own instance.
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * store all cache info, use the request as table key
     */
    private Hashtable cache;

    private CacheStore store;

    private CacheManager() {
        // Keys are HttpRequest objects, so lookups rely on HttpRequest's equals and hashCode.
        this.cache = new Hashtable(3);
    }

    /**
     * Set the cache store handler
     * 
     * @param cs
     */
    public final void setCacheStore(CacheStore cs) {
        this.store = cs;
    }

    /**
     * Initialize the cache store.
     */
    public final void initStore() {
        if (this.store != null)
            this.store.init();
    }

    /**
     * Save the cache store.
     */
    public final void saveStore() {
        if (this.store != null)
            this.store.save();
    }

    /**
     * 把一个响应存入缓存
     * @param req http request object
     * @param resp http response object
     */
    public final void putCache(HttpRequest req, HttpResponse resp) {
        if (resp != null && req != null) {
            // The store gets the same entry so it can outlive the in-memory table.
            this.cache.put(req, resp);
            if (this.store != null)
                this.store.put(req, resp);
        }
    }

    /**
     * Get a cache object
     * @param req The HttpRequest object
     * @return The response object, if neither find it, return null.
     */
    public final HttpResponse getCache(HttpRequest req) {
        HttpResponse ret = null;
        if (req != null && this.cache.containsKey(req)) {
            ret = (HttpResponse) this.cache.get(req);
        }
        return ret;
    }

    /**
     * 获得缓存大小
     * @return size of cache
     */
    public final int size() {
        return this.cache.size();
    }

    /**
     * Dealloc the cache manager, this method clears and releases the in-memory cache.
     *
     */
    public final void dealloc() {
        this.cache.clear();
        // After this call the cache methods throw NullPointerException, and the singleton still
        // refers to this instance.
        this.cache = null;
    }

    /**
     * 根据响应头里面的缓存控制指令来确定缓存策略
     * @param resp Response
     * @return If the Response has cache control item.
     */
    public static int checkRespCache(HttpResponse resp) {
        int ret = UPDATE_DEFAULT;
        if (resp != null) {
            String temp;

            // Check "pragme: no-cache"
            if ((temp = resp.getHeaderValue("Pragma")) != null && temp.toLowerCase().equals("no-cache")) {
                ret = UPDATE_NO_CACHE;
            } else {
                //Analyze "cache-control:" header value.
                temp = resp.getHeaderValue("Cache-Control");
                // The Expires header is consulted only when Cache-Control gives no usable directive.
                boolean skipExpires = true;
                if (temp != null) {
                    temp = temp.toLowerCase();
                    int i;

                    // Check "cache-control: no-cache"
                    if ((i = temp.indexOf("no-cache")) != -1) {
                        ret = UPDATE_NO_CACHE;
                    } else if ((i = temp.indexOf("no-store")) != -1) {
                        ret = UPDATE_NO_CACHE;
                    } else
                    // Check "cache-control: must-revalidate" 
                        if ((i = temp.indexOf("must-revalidate")) != -1) {
                            ret = UPDATE_MUST_REVALIDATE;
                        } else
                        // Check "cache-control: max-age="xxx""
                            if ((i = temp.indexOf("max-age")) != -1) {
                                // The value runs from the first '=' after max-age to the
                                // next ',' or the end of the header.
                                if ((i = temp.indexOf('=', i)) != -1) {
                                    int end = temp.indexOf(',', i);
                                    temp = (end != -1 ? temp.substring(i + 1, end) : temp.substring(i + 1)).trim();
                                    int v = 0;
                                    try {
                                        // A value that cannot be parsed leaves v at 0, so the
                                        // entry expires at once but is still marked
                                        // UPDATE_MAX_AGE_TIME.
                                        v = Integer.parseInt(temp);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    // For example, max-age=60 gives now + 60000 ms.
                                    resp.expiredTime = System.currentTimeMillis() + (v * 1000L);
                                    ret = UPDATE_MAX_AGE_TIME;
                                } else {
                                    // "max-age" with no '=' is treated as not cacheable.
                                    ret = UPDATE_NO_CACHE;
                                }
                            } else {
                                skipExpires = false;
                            }
                } else {
                    skipExpires = false;
                }

                // Check expires time
                if (!skipExpires) {
                    if ((temp = resp.getHeaderValue("Expires")) != null) {
                        long exp = StringUtil.parseDateGMT(temp);
                        // A date that fails to parse is expected to give a value of 0 or less, and
                        // it makes the response uncacheable.
                        if (exp > 0) {
                            resp.expiredTime = exp;
                            ret = UPDATE_EXPIRES_TIME;
                        } else {
                            ret = UPDATE_NO_CACHE;
                        }
                    } else {
                        //给出默认过期时间用
                        String etag = resp.getHeaderValue("ETag");
                        String lastModified = resp.getHeaderValue("Last-Modified");
                        if (etag == null && lastModified == null) {
                            // With no Expires, ETag or Last-Modified header, the response is kept
                            // for TIMEOUT_DEFAULT, which is 6 minutes. ret stays UPDATE_DEFAULT in
                            // this case.
                            resp.expiredTime = System.currentTimeMillis() + TIMEOUT_DEFAULT;
                        } else {
                            ret = UPDATE_MUST_REVALIDATE;
                        }
                    }
                }

                // Check the validator
                if (ret != UPDATE_NO_CACHE) {
                    // Only these status codes stay cacheable. A 304 keeps the existing entry's
                    // headers, and any other code turns caching off.
                    switch (resp.statCode) {
                    case 200: //OK  
                    case 203: // Non-Authoritative Information
                    case 206: // Partial Content
                    case 300: // Multiple Choices  
                    case 301: // Moved Permanently  
                    case 302: // Found
                    case 410: // Gone  
                        break;
                    case 304: // Not Modified  
                        ret = UPDATE_NOT_MODIFY;
                        break;
                    default:
                        ret = UPDATE_NO_CACHE;
                        break;
                    }
                }
            }
            // Set cacheType, it's important for the cacheStore.
            resp.cacheType = ret;
        }
        return ret;
    }

    /**
     * 删除某条缓存
     * @param req HttpRequest
     */
    public final void removeCache(HttpRequest req) {
        if (req != null) {
            this.cache.remove(req);
        }
    }

    /**
     * 清除缓存
     */
    public final void clearCache() {
        this.cache.clear();
    }
}
