/*
 * Holds one history entry: the page URL, the URL it was reached from, and its title; the shorter
 * constructors pass null for the parts they omit.
 */
package net.fensator.browser.history;

/**
 * 一条历史记录
 */
public class HistoryItem {
    /**
     * 页面URL
     */
    public String url;

    /**
     * 页面来源URL
     */
    public String originUrl;

    /**
     * 页面标题
     */
    public String title;

    public HistoryItem (String url) {
        this(url, null, null);
    }

    public HistoryItem (String url, String originUrl) {
        this(url, originUrl, null);
    }
    
    public HistoryItem (String url, String originUrl, String title) {
        this.url = url;
        this.originUrl = originUrl;
        this.title = title;
    }
}
