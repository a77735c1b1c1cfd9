/*
 * Resolves a message code to localized text for the current user's tenant.
 */
package cn.velmetor.i18n.provider;

import cn.velmetor.constant.model.MCode;

import java.util.Locale;

public interface I18nMessageProvider {
    MCode getI18nMessage(String code, Locale locale);
}
