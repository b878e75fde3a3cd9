package com.melbebex.framework.resource.dao;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 资源初始化DAO(用于创建资源表)<br>
 * 
 * 
 */
@Repository("fwResourceInitDao")
public interface ResourceInitDao {

	/**
	 * 创建源数据表
	 * 
	 * @param module
	 */
	public void createStaticResourceTable(@Param("module") String module);

	/**
	 * 创建缩略图表
	 * 
	 * @param module
	 */
	public void createThumbnailResourceTable(@Param("module") String module);

}
