/*
 * Decides whether a value counts as empty using rules chosen by its runtime type, and turns
 * possibly null objects into strings with a fallback. isEmpty is the core test, isNotEmpty negates
 * it, and the null checks all go through isNull.
 */
package com.bravavik.android.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * 空值判断工具类
 */
public class EmptyUtils {
    private EmptyUtils() {
    }

    /**
     * 对象值是否不为空
     */
    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /**
     * 对象值是否为空
     */
    public static boolean isEmpty(Object obj) {

        if (isNull(obj))
            return true;

        // 判断基本类型是否为空
        if (obj instanceof String)
            return obj.equals("");

        // A Date at the epoch, time 0, counts as empty.
        if (obj instanceof Date)
            return ((Date) obj).getTime() == 0;

        // MIN_VALUE marks a Long, and below an Integer, as empty, so zero is not empty.
        if (obj instanceof Long)
            return (Long) obj == Long.MIN_VALUE;

        if (obj instanceof Integer)
            return (Integer) obj == Integer.MIN_VALUE;

        // 判断数组类型是否为空（含基本类型数组）
        if (obj.getClass().isArray()) {
            // Array.getLength also handles primitive arrays, so new int[0] is empty.
            return Array.getLength(obj) == 0;
        }
        // 判断容器是否为空
        if (obj instanceof Collection) {
            return ((Collection) obj).size() == 0;
        }
        if (obj instanceof Map) {
            return ((Map) obj).size() == 0;
        }

        if (obj instanceof JSONObject) {
            // A JSONObject is empty when it has no keys.
            return !((JSONObject) obj).keys().hasNext();
        }

        // Any other type is empty only if its toString is empty, so a StringBuilder with no
        // content counts as empty.
        return obj.toString().equals("");

    }

    /**
     * 对象是否为空
     */
    public static boolean isNull(Object obj){
        return obj == null;
    }

    /**
     * 对象是否不为空
     */
    public static boolean isNotNull(Object obj){
        return !isNull(obj);
    }

    /**
     * 对象转String 为空时返回空字符串
     */
    public static String toStringOrEmpty(Object obj){
        return toStringOrDefault(obj, "");

    }

    /**
     * 转字符串或返回默认值 如果对象为空时
     */
    public static String toStringOrDefault(Object obj, String defaultValue){
        if(isNull(obj)){
            // A null defaultValue is returned as it is.
            return defaultValue;
        }
        return obj.toString();
    }

}
