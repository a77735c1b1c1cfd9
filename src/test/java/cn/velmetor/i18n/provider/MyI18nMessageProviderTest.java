/*
 * Lookup, reload and refresh through the application's context.
 */
package cn.velmetor.i18n.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cn.velmetor.Application;
import cn.velmetor.base.UserInfo;
import cn.velmetor.constant.model.MCode;
import cn.velmetor.event.ProjectEventPublisher;
import cn.velmetor.module.ProjectEventInstance;
import cn.velmetor.util.TenantHolder;
import cn.velmetor.util.UserProvider;

import java.util.Locale;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(classes = Application.class)
class MyI18nMessageProviderTest {
    @Autowired
    private I18nMessageProvider i18nMessageProvider;
    @Autowired
    private MyI18nMessageProvider myI18nMessageProvider;
    @Autowired
    private ProjectEventPublisher projectEventPublisher;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @BeforeEach
    void setUp() {
        // Each test starts from the same two rows, and dropping the cache for tenant key 0 keeps
        // text loaded by an earlier test from leaking in.
        jdbcTemplate.update("delete from i18n_message");
        jdbcTemplate.update("insert into i18n_message values ('hello', 'en-US', 'Hello'), ('hello', 'zh-CN', '你好')");
        myI18nMessageProvider.removeTenantCache("0");
        // A user with a token and no datasource id is the baseline that lookups need.
        UserInfo user = new UserInfo();
        user.setToken("token");
        UserProvider.setUser(user);
        TenantHolder.setDatasourceId(null);
    }

    private String lookup(String code, Locale locale) {
        MCode mCode = i18nMessageProvider.getI18nMessage(code, locale);
        // Turns a null MCode into null so the tests can compare message text directly.
        return mCode == null ? null : mCode.getMessage();
    }

    private void changeHello(String message) {
        jdbcTemplate.update("update i18n_message set message = ? where code = 'hello' and language = 'en-US'", message);
    }

    @Test
    void lookupReturnsStoredTextPerCodeAndLanguage() {
        assertEquals("Hello", lookup("hello", Locale.US));
        assertEquals("你好", lookup("hello", Locale.CHINA));
    }

    @Test
    void lookupGivesNullWithoutTokenOrText() {
        // An unknown code, a language with no rows and a user without a token each give null.
        assertNull(lookup("unknown", Locale.US));
        assertNull(lookup("hello", Locale.FRANCE));
        UserProvider.setUser(new UserInfo());
        assertNull(lookup("hello", Locale.US));
    }

    @Test
    void multiTenancyNeedsDatasourceId() {
        // Set as a system property so ConfigValueUtil sees it through the Environment; cleared in
        // finally so later tests run single-tenant.
        System.setProperty("config.multi-tenancy", "true");
        try {
            // With multi-tenancy on and no datasource id, the lookup gives null; once id 7 is set,
            // the same rows answer.
            assertNull(lookup("hello", Locale.US));
            TenantHolder.setDatasourceId("7");
            assertEquals("Hello", lookup("hello", Locale.US));
        } finally {
            System.clearProperty("config.multi-tenancy");
        }
    }

    @Test
    void loadTenantMessageReloadsLanguage() {
        assertEquals("Hello", lookup("hello", Locale.US));
        // The first lookup has cached en-US, so the new text only shows after the explicit reload
        // for tenant 0.
        changeHello("Hi");
        myI18nMessageProvider.loadTenantMessage("0", Locale.US);
        assertEquals("Hi", lookup("hello", Locale.US));
    }

    @Test
    void refreshEventEvictsTenant() {
        assertEquals("Hello", lookup("hello", Locale.US));
        changeHello("Hi");
        // The channel patterns must match the whole string, so this prefixed channel evicts
        // nothing and the cached Hello stays.
        projectEventPublisher.publish(new ProjectEventInstance("app:i18n:server:0"));
        assertEquals("Hello", lookup("hello", Locale.US));
        // This channel matches and evicts tenant 0, so the next lookup reads Hi from the table.
        projectEventPublisher.publish(new ProjectEventInstance("i18n:server:0"));
        assertEquals("Hi", lookup("hello", Locale.US));
        changeHello("Hey");
        // A front channel for the same tenant evicts as well, so Hey is read fresh.
        projectEventPublisher.publish(new ProjectEventInstance("i18n:front:0"));
        assertEquals("Hey", lookup("hello", Locale.US));
    }
}
