/*
 * Resolves message codes to localized text using a two-level timed cache: tenant id, then language
 * tag, then a Properties table filled from the dynamic provider. getI18nMessage picks the tenant
 * key and loads the language on a miss. The load runs under that tenant's try-lock. It then reads
 * the code from the cached table. The refresh listener calls removeTenantCache to drop a whole
 * tenant, forcing a reload on the next call.
 */
package cn.velmetor.i18n.provider;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.TimedCache;
import cn.velmetor.base.UserInfo;
import cn.velmetor.config.ConfigValueUtil;
import cn.velmetor.constant.model.MCode;
import cn.velmetor.util.TenantHolder;
import cn.velmetor.util.UserProvider;

import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MyI18nMessageProvider implements I18nMessageProvider {
    private final static Logger log = LoggerFactory.getLogger(MyI18nMessageProvider.class);
    private ConfigValueUtil configValueUtil;
    /**
     * The int product 1000*60*60*24 = 86,400,000 fits, and times 2L gives 172,800,000 ms, which is
     * two days.
     */
    private final long CACHE_TIME = 1000 * 60 * 60 * 24 * 2L;
    private TimedCache<String, TimedCache<String, Properties>> tenantMessageProperties = CacheUtil.newTimedCache(CACHE_TIME);
    private DynamicMessageProvider dynamicMessageProvider;
    private final ConcurrentHashMap<String, ReentrantLock> lockMap = new ConcurrentHashMap<>();
    private Properties emptyProperties = new Properties();

    public MyI18nMessageProvider(ConfigValueUtil configValueUtil, DynamicMessageProvider dynamicMessageProvider) {
        this.configValueUtil = configValueUtil;
        this.dynamicMessageProvider = dynamicMessageProvider;
        // Pruning is scheduled only on the outer tenant cache, at the same two-day interval.
        tenantMessageProperties.schedulePrune(CACHE_TIME);
    }

    public void removeTenantCache(String tenantId) {
        tenantMessageProperties.remove(tenantId);
    }

    /**
     * Replaces the tenant's entry for this language tag and creates the tenant's inner cache if it
     * is absent.
     */
    public void loadTenantMessage(String tenantId, Locale locale) {
        Properties i18nListProperties = dynamicMessageProvider.getI18nListProperties(locale);
        TimedCache<String, Properties> tenantProperties = tenantMessageProperties.get(tenantId);
        if (tenantProperties == null) {
            tenantProperties = CacheUtil.newTimedCache(CACHE_TIME);
            tenantMessageProperties.put(tenantId, tenantProperties);
        }
        if (i18nListProperties == null) {
            // 如果为空缓存1分钟
            tenantProperties.put(locale.toLanguageTag(), emptyProperties, 1000 * 60);
        } else {
            tenantProperties.put(locale.toLanguageTag(), i18nListProperties);
        }
    }

    @Override
    public MCode getI18nMessage(String code, Locale locale) {
        UserInfo userInfo = UserProvider.getUser();
        // Requests without a token skip translation entirely.
        if (userInfo.getToken() == null) {
            return null;
        }
        // "0" is the single key used when multi-tenancy is off.
        String tenantId = "0";
        if (configValueUtil.isMultiTenancy()) {
            tenantId = TenantHolder.getDatasourceId();
        }
        // A null datasource id in multi-tenant mode means no lookup and a null result.
        if (tenantId != null) {
            String languageTag = locale.toLanguageTag();
            TimedCache<String, Properties> tenantProperties = tenantMessageProperties.get(tenantId);
            if (tenantProperties == null || !tenantProperties.containsKey(languageTag)) {
                // Only one thread loads a tenant's messages; others return without waiting
                ReentrantLock lock = lockMap.computeIfAbsent(tenantId, k -> new ReentrantLock());
                boolean isLock = false;
                try {
                    // tryLock never blocks, so a caller that loses the race gets null instead of a
                    // message.
                    isLock = lock.tryLock();
                    if (!isLock) {
                        log.debug("[{}]语言加载中, 直接返回", tenantId);
                        return null;
                    }
                    loadTenantMessage(tenantId, locale);
                } finally {
                    if (isLock) {
                        lock.unlock();
                    }
                }
            }
            // The false flag reads the language entry without renewing its timeout, so it still
            // expires two days after loading.
            tenantProperties = tenantMessageProperties.get(tenantId);
            Properties languageProperty = tenantProperties == null ? null : tenantProperties.get(languageTag, false);
            if (languageProperty != null) {
                Object message = languageProperty.get(code);
                if (message != null) {
                    // A code absent from the table, including the one-minute empty table, falls
                    // through to null.
                    return new MCode("", code, message.toString());
                }
            }
        }
        return null;
    }


}
