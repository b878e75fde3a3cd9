/*
 * Spring configuration that scans the event package and defines one Kafka producer bean, named
 * fwKafkaProducer. The producer sends String keys and values to the servers given in
 * framework.event.kafka.servers.
 */
package com.wl.framework.event;

import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 事件配置: 事件服务、发送任务及kafka生产者
 */
@Configuration
@ComponentScan("com.wl.framework.event")
public class FrameworkEventConfig {

    @Value("${framework.event.kafka.servers}")
    private String kafkaServers;

    /**
     * destroyMethod close makes the context close the producer on shutdown, which sends buffered
     * records before releasing its connections.
     */
    @Bean(name = "fwKafkaProducer", destroyMethod = "close")
    public Producer<String, String> fwKafkaProducer() {
        Properties properties = new Properties();
        properties.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, kafkaServers);
        // acks=all makes the leader wait for all in-sync replicas before acknowledging a send,
        // trading latency for durability.
        properties.put(ProducerConfig.ACKS_CONFIG, "all");
        properties.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        properties.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        return new KafkaProducer<>(properties);
    }
}
