/*
 * A resolved message: its code and localized text. The first constructor argument is not kept.
 */
package cn.velmetor.constant.model;

public class MCode {
    private final String code;
    private final String message;

    public MCode(String type, String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
