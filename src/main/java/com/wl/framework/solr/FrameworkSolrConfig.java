/*
 * Spring configuration that builds one HTTP Solr client from the solr.server.url property and a
 * SolrTemplate on top of it. It also enables Solr repositories with multicore support in the
 * listed packages.
 */
package com.wl.framework.solr;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.solr.core.SolrTemplate;
import org.springframework.data.solr.repository.config.EnableSolrRepositories;

/**
 * solr配置
 */
@Configuration
@EnableSolrRepositories(basePackages= {"com.melbebex.*"}, multicoreSupport = true)
public class FrameworkSolrConfig {
	@Value("${solr.server.url}")
	private String solrHost;

	@Bean("solrClient")
	public SolrClient solrClient() {
		return new HttpSolrClient(solrHost);
	}

	@Bean("solrTemplate")
	public SolrTemplate solrTemplate() {
		// Inside a @Configuration class this call returns the container's solrClient bean rather
		// than creating a second client.
		return new SolrTemplate(solrClient());
	}
}
