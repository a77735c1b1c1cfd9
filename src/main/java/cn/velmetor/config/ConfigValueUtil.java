/*
 * Reads the component's settings; config.multi-tenancy defaults to false.
 */
package cn.velmetor.config;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class ConfigValueUtil {
    private final Environment environment;

    public ConfigValueUtil(Environment environment) {
        this.environment = environment;
    }

    public boolean isMultiTenancy() {
        // Read from the Environment on each call rather than cached at startup, so a system
        // property set later, as the multi-tenancy test does, is seen.
        return environment.getProperty("config.multi-tenancy", Boolean.class, false);
    }
}
