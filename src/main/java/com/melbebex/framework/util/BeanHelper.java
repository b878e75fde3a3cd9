/*
 * Copies properties from src onto dst with commons-beanutils, wrapping any checked or runtime
 * failure in a RuntimeException.
 */
package com.melbebex.framework.util;

import org.apache.commons.beanutils.BeanUtils;

public class BeanHelper {

    public static void copyWithRuntimeException(Object dst, Object src) {
        try {
            BeanUtils.copyProperties(dst, src);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }
}
