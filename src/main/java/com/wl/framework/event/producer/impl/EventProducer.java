/*
 * Stores outgoing events for later dispatch: each produce or chainProduce call builds an event
 * code, wraps it with the topic and message in a ProducerEventEntity, and passes it to the
 * producer service under the module name run through StringHelper.underscoreName. Plain codes come
 * from the framework's synchronous id, chained codes extend an earlier code with a step counter,
 * and both may get a source prefix.
 */
package com.wl.framework.event.producer.impl;

import com.melbebex.framework.support.IFrameworkParamsGetter;
import com.melbebex.framework.util.StringHelper;
import com.wl.framework.event.producer.IEventProducer;
import com.wl.framework.event.producer.po.ProducerEventEntity;
import com.wl.framework.event.producer.service.IProducerService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("fwEventProducer")
public class EventProducer implements IEventProducer {
    @Resource(name = "fwProducerService")
    private IProducerService producerService;
    @Autowired
    private IFrameworkParamsGetter frameworkParamsGetter;

    /**
     * Splits a chained code into its base and trailing step number; the lazy first group with
     * matches() takes only the last "*digits" at the very end, so "a*2*5" gives base "a*2" and
     * step 5.
     */
    private Pattern pattern = Pattern.compile("(.*?)\\*([0-9]+)");

    @Override
    public void produce(String module,String topic, String message) {
        produce(module,topic, message, null);
    }

    @Override
    public void produce(String module, String topic, String message, String source) {
        String eventCode = frameworkParamsGetter.getSynchronousId(false);
        // An empty or null source leaves the code unprefixed; otherwise source "src" and id "42"
        // give "src:42".
        if (StringUtils.isNotEmpty(source)) {
            eventCode = String.format("%s:%s", source, eventCode);
        }

        ProducerEventEntity entity = toEntity(eventCode, topic, message);
        producerService.addProducerEvent(StringHelper.underscoreName(module),entity);
    }

    @Override
    public void chainProduce(String module,String topic, String message, String lastEventCode) {
        chainProduce(module,topic, message, lastEventCode, null);
    }

    @Override
    public void chainProduce(String module,String topic, String message, String lastEventCode, String source) {
        Matcher matcher = pattern.matcher(lastEventCode);
        String eventCode = null;
        // Example: "abc*3" becomes "abc*4", while "abc" or "abc*x" has no numeric suffix and
        // becomes "abc*1"; the source prefix is added only after this step, in front of the whole
        // code.
        if (matcher.matches()) {
            int step = Integer.parseInt(matcher.group(2));
            eventCode = matcher.group(1) + "*" + (++step);
        } else {
            eventCode = lastEventCode + "*1";
        }

        if (StringUtils.isNotEmpty(source)) {
            eventCode = String.format("%s:%s", source, eventCode);
        }

        ProducerEventEntity entity = toEntity(eventCode, topic, message);
        producerService.addProducerEvent(StringHelper.underscoreName(module),entity);
    }

    private ProducerEventEntity toEntity(String eventCode, String topic, String message) {
        ProducerEventEntity entity = new ProducerEventEntity();
        entity.setEventCode(eventCode);
        entity.setTopic(topic);
        entity.setMessage(message);
        return entity;
    }

}
