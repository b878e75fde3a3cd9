package com.wl.framework.elasticsearch.service;

import com.wl.framework.elasticsearch.po.FWElasticsearchSort;
import com.wl.framework.result.ListResult;

import java.util.List;
import java.util.Map;

import org.elasticsearch.index.query.QueryBuilder;

/**
 * Elasticsearch access over a single transport client, with index and type passed on every call.
 */
public interface IFrameworkElasticsearchService {

    /**
     * 新增数据
     * @param index 索引名称
     * @param type 类型名称
     * @param entity 数据
     */
    void insert(String index, String type, Map<String, Object> entity);


    /**
     * 批量添加数据
     * @param index
     * @param type
     * @param list
     */
    void insertBatch(String index, String type, List<Map<String, Object>> list);

    /**
     * 取指定ID的
     * @param index
     * @param type
     * @param id
     * @param clz
     * @param <T>
     * @return
     */
    @Deprecated
    <T> T selectById(String index, String type, String id , Class<T> clz);

    /**
     * 按文档中的id字段取一条数据
     * @param index 索引名称
     * @param type 类型名称
     * @param id id字段的值
     * @param clz
     * @param <T>
     * @return
     */
    <T> T selectByEntityId(String index, String type, Object id, Class<T> clz);

    /**
     * 分页获取文档
     * @param index 索引名称
     * @param type 类型名称
     * @param page 页数
     * @param size 每页条数
     * @param queryBuilder 查询条件
     * @param sorts 排序
     * @return
     */
    <T> ListResult<T> selectData(String index, String type, Integer page, Integer size, Class<T> clz, QueryBuilder queryBuilder, FWElasticsearchSort... sorts);

    /**
     * 将Map参数转换成QueryBuidler
     * 转换规则为:
     * clz 对应的类型为Integer、Long转化成QueryBuilders.termQuery(K,V)，查询字段需要完全匹配
     * clz 对应的类型为String且值不为空时也转成QueryBuilders.termQuery(K,V)
     * @param params
     * @return
     */
    QueryBuilder paramMapToQueryBuilder(Map<String, Object> params, Class clz);
}
