/*
 * Named cache strategies, from network-only to cache-only or header-driven; each constant's
 * toString yields a lowercase tag, e.g. CACHE_ELSE_NETWORK prints "cache_else_network", while
 * name() still returns the uppercase constant name.
 */
package unnamed;

public enum CachePolicy {
    /**
     * 强制网络请求
     */
    FORCE_NETWORK {
        public String toString() {
            return "force_network";
        }
    },
    /**
     * 强制只使用缓存
     */
    FORCE_CACHE {
        public String toString() {
            return "force_cache";
        }
    },
    /**
     * 存在缓存就使用缓存，没有缓存就网络请求
     */
    CACHE_ELSE_NETWORK {
        public String toString() {
            return "cache_else_network";
        }
    },
    /**
     * 网络请求失败的情况下才使用缓存
     */
    NETWORK_ELSE_CACHE {
        public String toString() {
            return "network_else_cache";
        }
    },
    /**
     * 完全使用响应头定义的缓存策略
     */
    DEFAULT {
        public String toString() {
            return "default";
        }
    }
}
