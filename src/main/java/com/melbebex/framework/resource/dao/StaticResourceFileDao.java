package com.melbebex.framework.resource.dao;

import com.melbebex.framework.resource.po.StaticResourceFileEntity;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 资源信息DAO类<br>
 * 
 *  
 */
@Component("fwStaticResourceFileDao")
public interface StaticResourceFileDao {

	/**
	 * 插入操作
	 * 
	 * @param module
	 * @param entity
	 */
	public void insert(@Param("module") String module, @Param("entity") StaticResourceFileEntity entity);

	/**
	 * 更新操作
	 * 
	 * @param module
	 * @param entity
	 */
	public Integer update(@Param("module") String module, @Param("entity") StaticResourceFileEntity entity);

	/**
	 * 查询
	 * 
	 * @param module
	 * @param resourceCode
	 * @return
	 */
	public StaticResourceFileEntity query(@Param("module") String module, @Param("resourceCode") String resourceCode);

	/**
	 * 根据资源ID删除资源
	 * 
	 * @param module
	 * @param resourceCode
	 */
	public void delete(@Param("module") String module, @Param("resourceCode") String resourceCode);

}
