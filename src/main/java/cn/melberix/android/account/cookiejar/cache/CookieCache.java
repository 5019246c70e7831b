package cn.melberix.android.account.cookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * 内存中的 Cookie 集合，可遍历并删除过期项
 */
public interface CookieCache extends Iterable<Cookie> {

    /**
     * 加入或替换（name、domain、path 相同视为同一个 Cookie）
     */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
