/*
 * Reads one language's messages from the i18n_message table.
 */
package cn.velmetor.i18n.provider;

import java.util.Locale;
import java.util.Properties;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.stereotype.Component;

@Component
public class JdbcDynamicMessageProvider implements DynamicMessageProvider {
    private final JdbcTemplate jdbcTemplate;

    public JdbcDynamicMessageProvider(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public Properties getI18nListProperties(Locale locale) {
        Properties properties = new Properties();
        // The locale is passed as its language tag, so Locale.US selects rows with language en-US;
        // each row's code becomes a key, and a repeated code keeps the later row's message.
        jdbcTemplate.query("select code, message from i18n_message where language = ?",
                (RowCallbackHandler) rs -> properties.put(rs.getString(1), rs.getString(2)), locale.toLanguageTag());
        // No rows gives null rather than an empty table, so a language without messages, such as
        // fr-FR in the tests, reads as absent.
        return properties.isEmpty() ? null : properties;
    }
}
