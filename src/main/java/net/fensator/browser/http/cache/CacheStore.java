package net.fensator.browser.http.cache;

import net.fensator.browser.http.HttpRequest;
import net.fensator.browser.http.HttpResponse;

/**
 * Contract for a request/response cache; callers are expected to init before put and save to
 * persist.
 */
public abstract class CacheStore {
	/**
	 * 初始化cache store对象
	 */
	public abstract void init();
	/**
	 * 持久化cache store
	 */
	public abstract void save();
	/**
	 * 将指定的缓存请求存储在cache store中
	 * @param req
	 * @param rsp
	 */
	public abstract void put(HttpRequest req,
							 HttpResponse rsp);
}
