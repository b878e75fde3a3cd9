/*
 * Maps a Solr document in the items core with id, name and price fields; the String @Id matches
 * the key type of ItemDocRepository.
 */
package com.melbebex.example;

import org.apache.solr.client.solrj.beans.Field;
import org.springframework.data.annotation.Id;
import org.springframework.data.solr.core.mapping.SolrDocument;

/**
 * Solr 中的示例文档(core: items)
 */
@SolrDocument(solrCoreName = "items")
public class ItemDoc {

    @Id
    @Field
    private String id;

    @Field
    private String name;

    /**
     * Integer rather than int, so a document without a price reads back as null instead of zero.
     */
    @Field
    private Integer price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }
}
