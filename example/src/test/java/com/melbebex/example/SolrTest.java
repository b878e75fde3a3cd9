/*
 * Saves and reads item documents in the items Solr collection in two ways: directly through
 * SolrTemplate and through the Spring Data repository. The template test builds its name from
 * System.nanoTime so that its query matches only its own document. The repository test deletes
 * everything the repository covers first, so its count starts from zero.
 */
package com.melbebex.example;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.solr.core.SolrTemplate;
import org.springframework.data.solr.core.query.Criteria;
import org.springframework.data.solr.core.query.SimpleQuery;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class SolrTest {

    @Resource(name = "solrTemplate")
    SolrTemplate solrTemplate;

    @Autowired
    ItemDocRepository repository;

    /**
     * Builds a document whose id, name and price come from the arguments.
     */
    private static ItemDoc doc(String id, String name, int price) {
        ItemDoc doc = new ItemDoc();
        doc.setId(id);
        doc.setName(name);
        doc.setPrice(price);
        return doc;
    }

    @Test
    public void templateSavesAndQueries() {
        String name = "template-" + System.nanoTime();
        solrTemplate.saveBean("items", doc(name, name, 3));
        // Committing before the query makes the saved bean visible to search.
        solrTemplate.commit("items");
        ItemDoc found = solrTemplate.queryForObject("items", new SimpleQuery(new Criteria("name").is(name)), ItemDoc.class);
        assertEquals(Integer.valueOf(3), found.getPrice());
    }

    @Test
    public void repositorySavesFindsAndCounts() {
        repository.deleteAll();
        repository.save(Arrays.asList(doc("r1", "pen", 2), doc("r2", "book", 12), doc("r3", "pen", 4)));
        assertEquals("book", repository.findOne("r2").getName());
        // Two of the three saved documents are named pen, and the total count is three.
        assertEquals(2, repository.findByName("pen").size());
        assertEquals(3, repository.count());
    }
}
