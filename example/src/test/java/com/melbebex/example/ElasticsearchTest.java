/*
 * Checks the framework Elasticsearch service against a live cluster: single and batch inserts,
 * paging with a sort, filtering through a parameter map and loading by id. Each test writes to a
 * fresh index named with System.nanoTime, so runs do not see each other's data. Documents go in as
 * maps and come back as Doc beans, and a refresh is forced before reading so the inserts are
 * searchable.
 */
package com.melbebex.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.wl.framework.elasticsearch.po.FWElasticsearchSort;
import com.wl.framework.elasticsearch.service.IFrameworkElasticsearchService;
import com.wl.framework.result.ListResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.elasticsearch.client.transport.TransportClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class ElasticsearchTest {

    @Resource(name = "fwElasticsearchService")
    IFrameworkElasticsearchService elasticsearchService;

    @Resource(name = "transportClient")
    TransportClient transportClient;

    /**
     * Result bean; the first query expects created to stay null even though each stored map has
     * one.
     */
    public static class Doc {
        private Long id;
        private String name;
        private Integer age;
        private Date created;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getAge() {
            return age;
        }

        public void setAge(Integer age) {
            this.age = age;
        }

        public Date getCreated() {
            return created;
        }

        public void setCreated(Date created) {
            this.created = created;
        }
    }

    /**
     * Builds one stored document; the created date is written but never checked on read.
     */
    private static Map<String, Object> doc(long id, String name, int age) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("id", id);
        doc.put("name", name);
        doc.put("age", age);
        doc.put("created", new Date());
        return doc;
    }

    @Test
    public void storesPagesSortsFiltersAndFinds() {
        String index = "docs-" + System.nanoTime();
        elasticsearchService.insert(index, "doc", doc(1, "ann", 30));
        elasticsearchService.insertBatch(index, "doc", Arrays.asList(doc(2, "bob", 25), doc(3, "cid", 41)));
        // An empty batch on an existing index must not throw.
        elasticsearchService.insertBatch(index, "doc", new ArrayList<Map<String, Object>>());
        // Without this refresh the searches below could miss documents that are not yet visible.
        transportClient.admin().indices().prepareRefresh(index).get();

        FWElasticsearchSort byAge = new FWElasticsearchSort();
        byAge.setName("age");
        // Page 1 of size 2 with the sort's default direction; expecting cid (41) then ann (30)
        // shows the default is descending.
        ListResult<Doc> first = elasticsearchService.selectData(index, "doc", 1, 2, Doc.class, null, byAge);
        assertEquals(Long.valueOf(3), first.getTotal());
        assertEquals(Arrays.asList("cid", "ann"), Arrays.asList(first.getList().get(0).getName(), first.getList().get(1).getName()));
        assertNull(first.getList().get(0).getCreated());
        // Ascending order gives ages 25, 30, 41, so page 2 of size 2 holds only cid.
        byAge.setDesc(false);
        ListResult<Doc> second = elasticsearchService.selectData(index, "doc", 2, 2, Doc.class, null, byAge);
        assertEquals("cid", second.getList().get(0).getName());
        // A page size of 20000 still returns all three documents.
        assertEquals(3, elasticsearchService.selectData(index, "doc", 1, 20000, Doc.class, null).getList().size());

        Map<String, Object> params = new HashMap<>();
        params.put("name", "bob");
        params.put("age", 25);
        // The unknown key and the null id are expected to be ignored, leaving name=bob and age=25,
        // which match only document 2.
        params.put("unknown", "x");
        params.put("id", null);
        ListResult<Doc> bob = elasticsearchService.selectData(index, "doc", 1, 10, Doc.class,
                elasticsearchService.paramMapToQueryBuilder(params, Doc.class));
        assertEquals(Long.valueOf(1), bob.getTotal());
        assertEquals(Long.valueOf(2), bob.getList().get(0).getId());
        // Changing age to 26 finds nothing, showing that both fields must match together.
        params.put("age", 26);
        assertEquals(Long.valueOf(0), elasticsearchService.selectData(index, "doc", 1, 10, Doc.class,
                elasticsearchService.paramMapToQueryBuilder(params, Doc.class)).getTotal());

        assertEquals("ann", elasticsearchService.selectByEntityId(index, "doc", 1L, Doc.class).getName());
        // An id that was never stored gives null, not an exception.
        assertNull(elasticsearchService.selectByEntityId(index, "doc", 9L, Doc.class));
    }

    @Test
    public void emptyBatchSendsNothing() {
        String index = "empty-" + System.nanoTime();
        // An empty batch must not even create the index, so the exists check stays false.
        elasticsearchService.insertBatch(index, "doc", Collections.<Map<String, Object>>emptyList());
        assertFalse(transportClient.admin().indices().prepareExists(index).get().isExists());
    }
}
