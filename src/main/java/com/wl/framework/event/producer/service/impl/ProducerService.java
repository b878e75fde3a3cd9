/*
 * Delegates event storage to the DAO, passing the module name through unchanged, and adds logging
 * when an insert fails and when a batch of events is claimed for dispatch.
 */
package com.wl.framework.event.producer.service.impl;

import com.alibaba.fastjson.JSON;
import com.wl.framework.event.producer.dao.ProducerEventDao;
import com.wl.framework.event.producer.po.ProducerEventEntity;
import com.wl.framework.event.producer.service.IProducerService;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("fwProducerService")
public class ProducerService implements IProducerService {

    private Logger LOGGER = LoggerFactory.getLogger(ProducerService.class);
    @Resource(name = "fwProducerEventDao")
    private ProducerEventDao producerEventDao;

    @Override
    public void addProducerEvent(String module,ProducerEventEntity producerEvent) {
        // Failures are logged with the entity as JSON and then rethrown, so the caller's produce
        // call still fails.
        try {
            producerEventDao.insert(module, producerEvent);
        } catch (Exception e) {
            LOGGER.error("addProducerEvent error {}", JSON.toJSONString(producerEvent), e);
            throw e;
        }

    }

    @Override
    public List<ProducerEventEntity> updateUndealtEventList(String module, Integer maxSize) {
        // Marks up to maxSize events as in progress, then reads the in-progress list in a separate
        // query that is given only the module.
        Integer rowCount = producerEventDao.updateUndealtEvent(module, maxSize);

        // When no row was updated, no select is run and the shared immutable empty list is
        // returned, so callers must not add to the result.
        List<ProducerEventEntity> producerEventList = Collections.EMPTY_LIST;
        if (rowCount > 0) {
            producerEventList = producerEventDao.selectDealingEvent(module);

            StringBuilder eventCodeBuilder = new StringBuilder();
            for (ProducerEventEntity entity : producerEventList) {
                String eventCode = entity.getEventCode();
                eventCodeBuilder.append(eventCode).append(" ");
            }

            // Logs the codes space-separated, e.g. "a b " for two events.
            LOGGER.info("obtain dealing event:" + eventCodeBuilder.toString());
        }

        return producerEventList;
    }

    @Override
    public void updateDealingEvent(String module, String eventCode) {
        producerEventDao.updateDealingEvent(module, eventCode);
    }

    @Override
    public void resetDealingEvent(String module, Integer expreSecond) {
        producerEventDao.resetDealingEvent(module, expreSecond);
    }

    @Override
    public Integer deleteDealtEvent(String module, Integer maxSize) {
        return producerEventDao.deleteDealtEvent(module, maxSize);
    }
}
