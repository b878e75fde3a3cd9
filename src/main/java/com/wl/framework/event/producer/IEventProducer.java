/*
 * Events are addressed by module and topic and carry a String message. The overloads add a source,
 * and the chain variants also take the code of an earlier event.
 */
package com.wl.framework.event.producer;

/**
 * 事件生产者: 事件先存入模块的事件表, 再由任务发送到kafka
 */
public interface IEventProducer {

    void produce(String module, String topic, String message);

    void produce(String module, String topic, String message, String source);

    void chainProduce(String module, String topic, String message, String lastEventCode);

    void chainProduce(String module, String topic, String message, String lastEventCode, String source);
}
