/*
 * A project event published on a channel.
 */
package cn.velmetor.module;

public class ProjectEventInstance {
    private final String channel;

    public ProjectEventInstance(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
