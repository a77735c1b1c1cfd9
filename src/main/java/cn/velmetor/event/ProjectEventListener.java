/*
 * Marks a method that receives project events whose channel fully matches one of the patterns.
 */
package cn.velmetor.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ProjectEventListener {
    String[] channelRegex();
}
