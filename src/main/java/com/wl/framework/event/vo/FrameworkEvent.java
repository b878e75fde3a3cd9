/*
 * Bare holder of topic, event code and value, all null until set and never validated. Unlike
 * ProducerEventEntity it has no id, state or timestamps.
 */
package com.wl.framework.event.vo;

/**
 * 发送到kafka的事件
 */
public class FrameworkEvent {

    private String topic;
    private String eventCode;
    private String value;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
