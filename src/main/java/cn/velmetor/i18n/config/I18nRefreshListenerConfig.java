/*
 * Listens for project events on the server and front i18n channels and evicts the named tenant's
 * cached messages, so the next lookup reloads them.
 */
package cn.velmetor.i18n.config;

import cn.velmetor.event.ProjectEventListener;
import cn.velmetor.i18n.provider.MyI18nMessageProvider;
import cn.velmetor.module.ProjectEventInstance;

import jakarta.annotation.Resource;

import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
public class I18nRefreshListenerConfig {
    @Resource
    private MyI18nMessageProvider myI18nMessageProvider;

    @ProjectEventListener(
        channelRegex = {
            "i18n:server:.*",
            "i18n:front:.*"
        }
    )
    public void onRedisKeySetEvent(ProjectEventInstance redisEvent) {
        var key = redisEvent.getChannel();
        // Either prefix is stripped to leave the tenant id; for example "i18n:front:42" becomes
        // "42".
        key = key.replace("i18n:server:", "").replace("i18n:front:", "");
        myI18nMessageProvider.removeTenantCache(key);
    }
}
