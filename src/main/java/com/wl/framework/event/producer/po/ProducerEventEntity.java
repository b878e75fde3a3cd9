/*
 * Mutable row of the producer event table, handed to ProducerEventDao.insert and returned in lists
 * by selectDealingEvent. Every field is a boxed value or a reference, so any of them can be null
 * until set, and nothing checks state against its documented values.
 */
package com.wl.framework.event.producer.po;

import java.util.Date;

/**
 * 待发送事件(表 fw_producer_event_<module>), state: 0未处理 1处理中 2已处理
 */
public class ProducerEventEntity {

    private Long id;
    /**
     * This is the value that ProducerEventDao.updateDealingEvent takes as eventCode to address a
     * single row.
     */
    private String eventCode;
    private String topic;
    private String message;
    private Integer state;
    private Date createTime;
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    /**
     * The getter returns the stored Date object itself, so a caller that calls setTime on it
     * changes this entity too.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

}
