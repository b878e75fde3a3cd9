/*
 * Drains stored events to Kafka on a schedule. Once the bean has been initialized with the
 * configured module list, dispatch runs every 10 seconds and, per module, claims up to 1000
 * pending events, sends each as a JSON FrameworkEvent to its topic and marks it done only in the
 * send callback. Every minute, reset returns events stuck in progress to pending and deletes up to
 * 1000 finished ones per module, which is what lets a failed send be retried.
 */
package com.wl.framework.event.producer.task;

import com.alibaba.fastjson.JSON;
import com.melbebex.framework.util.StringHelper;
import com.wl.framework.event.producer.po.ProducerEventEntity;
import com.wl.framework.event.producer.service.IProducerService;
import com.wl.framework.event.registrar.IFrameworkEventModuleProvider;
import com.wl.framework.event.vo.FrameworkEvent;

import java.util.List;

import javax.annotation.Resource;

import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component("fwProducerTask")
public class ProducerTask implements InitializingBean {
    private final Logger LOGGER = LoggerFactory.getLogger(ProducerTask.class);

    @Resource(name = "fwProducerService")
    private IProducerService producerService;

    @Resource(name = "fwKafkaProducer")
    private Producer<String, String> kafkaProducer;

    @Resource
    private IFrameworkEventModuleProvider frameworkEventModuleProvider;

    private String[] moduleArr;

    /**
     * Volatile so the scheduler threads see the flag set by afterPropertiesSet; both scheduled
     * methods only log an error until it is true.
     */
    private volatile boolean started = false;

    @Override
    public void afterPropertiesSet() throws Exception {
        LOGGER.info("fwProducerTask init start......");
        List<String> moduleList = frameworkEventModuleProvider.getModuleList();
        // The list is copied into an array once, so modules added to the provider's list later are
        // not picked up.
        moduleArr = new String[moduleList.size()];
        moduleList.toArray(moduleArr);

        started = true;
        LOGGER.info("fwProducerTask init end......");
    }

    @Scheduled(cron = "*/10 * * * * ?")
    public void dispatch() {
        if (started) {
            for (String module : moduleArr) {
                // Each module is handled in its own try, so one failing module does not stop the
                // rest in the same run.
                try {
                    doDispatch(module);
                } catch (Exception e) {
                    e.printStackTrace();
                    LOGGER.error("send message error", e);
                }
            }
        } else {
            LOGGER.error("dispath faile......");
        }
    }

    @Scheduled(cron = "0 */1 * * * ?")
    public void reset() {
        if (started) {
            for (String module : moduleArr) {
                // Timeouts are reset for every module before any deletion starts.
                doReset(module);
            }

            for (String module : moduleArr) {
                Integer rowCount = producerService.deleteDealtEvent(StringHelper.underscoreName(module), 1000);
                if (rowCount > 0) {
                    LOGGER.info("remove {} dealt event", rowCount);
                }
            }
        } else {
            LOGGER.error("dispath faile......");
        }
    }

    private void doDispatch(final String module) {
        String prefix = Thread.currentThread().getId() + ":" + module + ",";
        // 更新未处理的事件，并获取当前的事件列表
        List<ProducerEventEntity> producerEventList = producerService.updateUndealtEventList(StringHelper.underscoreName(module), 1000);
        // Sends are asynchronous: the loop and the ending log finish before the callbacks, which
        // run on the Kafka producer's I/O thread, hence the second thread id in the success log.
        for (final ProducerEventEntity entity : producerEventList) {
            FrameworkEvent event = toEvent(entity);
            final String value = JSON.toJSONString(event);
            ProducerRecord producerRecord = new ProducerRecord(entity.getTopic(), value);
            kafkaProducer.send(producerRecord, (metadata, exception) -> {
                try {
                    if (exception == null) {
                        LOGGER.info("{} send metadata {} success, {} update event {} status", prefix, metadata.topic(), Thread.currentThread().getId(), entity.getEventCode());
                        producerService.updateDealingEvent(StringHelper.underscoreName(module), entity.getEventCode());
                    } else {
                        // A failed send leaves the event in progress; once it passes the timeout,
                        // doReset makes it pending again and a later dispatch resends it.
                        LOGGER.error(prefix + "producer error:" + value, exception);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    LOGGER.error("send message callback error", e);
                }
            });
        }
        LOGGER.info(prefix + "dispath ending.........");
    }

    private void doReset(String module) {
        LOGGER.info(Thread.currentThread().getId() + ":" + module + ",reset starting.........");
        // 重置处理中状态超时的事件
        producerService.resetDealingEvent(StringHelper.underscoreName(module), 10);

        LOGGER.info(Thread.currentThread().getId() + ":" + module + ",reset ending.........");
    }

    private FrameworkEvent toEvent(ProducerEventEntity entity) {
        FrameworkEvent event = new FrameworkEvent();
        event.setTopic(entity.getTopic());
        event.setEventCode(entity.getEventCode());
        event.setValue(entity.getMessage());
        return event;
    }
}
