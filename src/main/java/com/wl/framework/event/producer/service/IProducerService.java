package com.wl.framework.event.producer.service;

import com.wl.framework.event.producer.po.ProducerEventEntity;

import java.util.List;

/**
 * Stores outgoing events per module and moves them through undealt, dealing and dealt states for
 * the dispatch task.
 */
public interface IProducerService {
    /**
     * 新增一条新的事件
     *
     * @param module
     * @param producerEvent
     */
    void addProducerEvent(String module,ProducerEventEntity producerEvent);

    /**
     * 把未处理状态的事件更新为处理中，并返回当前处理中的事件列表
     * @param module
     * @param maxSize 最大更新条数
     * @return
     */
    List<ProducerEventEntity> updateUndealtEventList(String module,Integer maxSize);

    /**
     * 更新任务处理完毕时的状态
     * @param module
     * @param eventCode
     */
    void updateDealingEvent(String module,String eventCode);

    /**
     * 重置任务事件，把处于处理中状态超时的事件重置为未处理状态
     * @param module
     * @param expreSecond
     */
    void resetDealingEvent(String module,Integer expreSecond);

    /**
     * 删除那些已经处理完的事件记录
     * @param module
     * @param maxSize 最大删除条数
     * @return
     */
    Integer deleteDealtEvent(String module,Integer maxSize);
}
