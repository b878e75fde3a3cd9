/*
 * Name conversion helper with one static method.
 */
package com.melbebex.framework.util;

public class StringHelper {

    /**
     * 驼峰转小写下划线, 如 orderCenter 转为 order_center(用于表名)
     */
    public static String underscoreName(String name) {
        // Null in, null out; an empty name returns an empty string.
        if (name == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c)) {
                // No underscore goes before a leading capital, so OrderCenter gives order_center.
                // Each capital in a run is split, so userID gives user_i_d.
                if (i > 0) {
                    result.append('_');
                }
                result.append(Character.toLowerCase(c));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
