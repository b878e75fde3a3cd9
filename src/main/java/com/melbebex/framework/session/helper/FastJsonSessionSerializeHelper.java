/*
 * Declares static conversions between a Shiro Session and a String; as written, both return null
 * for any argument.
 */
package com.melbebex.framework.session.helper;

import org.apache.shiro.session.Session;

public class FastJsonSessionSerializeHelper {

    public static String serialize(Session session) {
        return null;
    }

    public static Session deserialize(String json) {
        return null;
    }
}
