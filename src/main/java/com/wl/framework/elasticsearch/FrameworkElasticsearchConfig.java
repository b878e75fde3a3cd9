/*
 * Spring configuration that exposes one Elasticsearch TransportClient bean named transportClient.
 * It connects to a single node host at port 9300 with the configured cluster name, and it also
 * scans the elasticsearch package for components.
 */
package com.wl.framework.elasticsearch;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.elasticsearch.transport.client.PreBuiltTransportClient;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(value = "com.wl.framework.elasticsearch")
public class FrameworkElasticsearchConfig {

    @Value("${elasticsearch.node}")
    private String elasticSearchNode;


    @Value("${elasticsearch.cluster.name}")
    private String clusterName;

    //9300 与 9200 端口不一样的。
    @Bean(value = "transportClient")
    public TransportClient transportClient() throws UnknownHostException {
        // The cluster.name setting must match the server's cluster name for the client to use the
        // node.
        return new PreBuiltTransportClient(Settings.builder().put("cluster.name", clusterName).build())
                .addTransportAddress(new InetSocketTransportAddress(InetAddress.getByName(elasticSearchNode), 9300));
    }

}
