/*
 * Collects every bean method marked @ProjectEventListener and delivers in-process events to those
 * whose channel pattern fully matches the event's channel.
 */
package cn.velmetor.event;

import cn.velmetor.module.ProjectEventInstance;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

@Component
public class ProjectEventPublisher implements BeanPostProcessor {
    /**
     * Pairs a bean with one of its annotated public methods and that method's patterns, so publish
     * can invoke the method on that bean.
     */
    private record Listener(Object bean, Method method, String[] channelRegex) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        // Only public methods, inherited ones included, are scanned; each annotated one becomes a
        // listener, and the bean itself is returned unchanged.
        for (Method method : bean.getClass().getMethods()) {
            ProjectEventListener annotation = method.getAnnotation(ProjectEventListener.class);
            if (annotation != null) {
                listeners.add(new Listener(bean, method, annotation.channelRegex()));
            }
        }
        return bean;
    }

    public void publish(ProjectEventInstance event) {
        for (Listener listener : listeners) {
            // String.matches needs the whole channel to match, so a pattern like i18n:.* skips
            // app:i18n:server:0; anyMatch stops at the first hit, so a listener runs once per
            // event.
            if (Arrays.stream(listener.channelRegex()).anyMatch(event.getChannel()::matches)) {
                // The event is the only argument, so a listener method must take a single
                // ProjectEventInstance parameter.
                ReflectionUtils.invokeMethod(listener.method(), listener.bean(), event);
            }
        }
    }
}
