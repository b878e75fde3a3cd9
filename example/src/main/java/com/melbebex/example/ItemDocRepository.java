/*
 * Spring Data derives a query on the name field from the findByName method name and returns every
 * match.
 */
package com.melbebex.example;

import java.util.List;

import org.springframework.data.solr.repository.SolrCrudRepository;

/**
 * 由框架的 FrameworkSolrConfig 扫描到的Solr仓库
 */
public interface ItemDocRepository extends SolrCrudRepository<ItemDoc, String> {

    List<ItemDoc> findByName(String name);
}
