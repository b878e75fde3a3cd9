/*
 * Throws BusinessException when business is true and IllegalArgumentException otherwise, both
 * carrying the given reason, so a caller can trigger either kind of failure.
 */
package com.melbebex.example;

import com.melbebex.framework.log.support.BusinessException;

import org.springframework.stereotype.Service;

/**
 * 示例服务: 抛出的异常由框架记录错误日志(BusinessException除外)
 */
@Service
public class ExampleService {

    public void fail(String reason, boolean business) {
        if (business) {
            throw new BusinessException(reason);
        }
        throw new IllegalArgumentException(reason);
    }
}
