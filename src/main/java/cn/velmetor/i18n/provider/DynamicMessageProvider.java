/*
 * Supplies one language's code-to-message table, or null where the language has none.
 */
package cn.velmetor.i18n.provider;

import java.util.Locale;
import java.util.Properties;

public interface DynamicMessageProvider {
    Properties getI18nListProperties(Locale locale);
}
