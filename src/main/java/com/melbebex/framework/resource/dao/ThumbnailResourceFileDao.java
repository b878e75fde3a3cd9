package com.melbebex.framework.resource.dao;

import com.melbebex.framework.resource.po.ThumbnailResourceFileEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 资源信息DAO类<br>
 * 
 * 
 */
@Component("fwThumbnailResourceFileDao")
public interface ThumbnailResourceFileDao {

	/**
	 * 插入操作
	 * 
	 * @param module
	 * @param entity
	 */
	public void insert(@Param("module") String module, @Param("entity") ThumbnailResourceFileEntity entity);

	/**
	 * 更新操作
	 * 
	 * @param module
	 * @param entity
	 */
	public Integer update(@Param("module") String module, @Param("entity") ThumbnailResourceFileEntity entity);

	/**
	 * 查询
	 * 
	 * @param module
	 * @param resourceCode
	 * @return
	 */
	public List<ThumbnailResourceFileEntity> select(@Param("module") String module, @Param("resourceCode") String resourceCode);

	/**
	 * 根据源资源ID删除资源
	 * 
	 * @param module
	 * @param rootResourceCode
	 */
	public void delete(@Param("module") String module, @Param("resourceCode") String rootResourceCode);

}
