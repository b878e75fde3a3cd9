/*
 * MyBatis mapper in which every method passes the module through @Param, so the mapped SQL can
 * address that module's own table. updateUndealtEvent and deleteDealtEvent are bounded by maxSize
 * and return an Integer, which for MyBatis update and delete statements is the affected row count.
 */
package com.wl.framework.event.producer.dao;

import com.wl.framework.event.producer.po.ProducerEventEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 事件DAO, 表 fw_producer_event_<module>
 */
@Component("fwProducerEventDao")
public interface ProducerEventDao {

    void insert(@Param("module") String module, @Param("entity") ProducerEventEntity entity);

    Integer updateUndealtEvent(@Param("module") String module, @Param("maxSize") Integer maxSize);

    List<ProducerEventEntity> selectDealingEvent(@Param("module") String module);

    void updateDealingEvent(@Param("module") String module, @Param("eventCode") String eventCode);

    void resetDealingEvent(@Param("module") String module, @Param("expreSecond") Integer expreSecond);

    Integer deleteDealtEvent(@Param("module") String module, @Param("maxSize") Integer maxSize);
}
