package com.melbebex.framework.resource.service;

/**
 * Copies the resource records of one code from one module's tables into another's, keeping the
 * same code.
 */
public interface ICopyResourceService {
    
    /**
     * 从源模块中拷贝资源到目标模块
     * 
     * @param srcModule
     * @param srcResourceCode
     * @param dstModule
     * @return 资源代码
     */
    String copy(String srcModule, String srcResourceCode, String dstModule);
    
}
