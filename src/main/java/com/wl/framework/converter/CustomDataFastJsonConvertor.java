/*
 * Converts Spring MVC HTTP bodies: request bodies are parsed with fastjson into the target class
 * or generic type, and responses are written with either fastjson or the inherited Jackson path.
 * Writing branches on whether the object's runtime class carries @CustomData. Other objects go to
 * Jackson only when one of the class's own methods has @JsonValue or @JsonRawValue, and otherwise
 * go to fastjson with date formatting. @CustomData objects are first flattened by toMap, which
 * copies readable properties and lifts the entries of the @CustomData Map field to the top level.
 * For a ListResult, each element is flattened and the list is replaced in place.
 */
package com.wl.framework.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.fasterxml.jackson.annotation.JsonRawValue;
import com.fasterxml.jackson.annotation.JsonValue;
import com.wl.framework.annoations.CustomData;
import com.wl.framework.result.ListResult;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * 自定义公共参数信息序列化工具
 */
public class CustomDataFastJsonConvertor extends MappingJackson2HttpMessageConverter {
    @Override
    protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage) throws IOException,
        HttpMessageNotReadableException {
        // Parses with fastjson directly, so the ObjectMapper configured on the inherited Jackson
        // converter plays no part in reading.
        return JSON.parseObject(inputMessage.getBody(), clazz);
    }

    public Object read(Type type, Class<?> contextClass, HttpInputMessage inputMessage) throws IOException,
        HttpMessageNotReadableException {
        // Passing the full Type keeps generic element types, for example List<Foo>, when fastjson
        // builds the result.
        return JSON.parseObject(inputMessage.getBody(), type);
    }

    @Override
    protected void writeInternal(Object obj, Type type, HttpOutputMessage outputMessage) throws IOException,
        HttpMessageNotWritableException {
        try {
            // A null obj throws here, and the catch below rethrows it as an IOException.
            if (!obj.getClass().isAnnotationPresent(CustomData.class)) {
                // 带有 @JsonValue / @JsonRawValue 的类型交给 Jackson 序列化，其余用 fastjson
                boolean useJackson = false;
                // Declared methods only: an @JsonValue method inherited from a superclass is not
                // seen, so such objects still go to fastjson.
                Method[] methods = obj.getClass().getDeclaredMethods();
                for (Method method : methods)
                {
                    // The flag is overwritten on each pass; the break is what keeps a true result
                    // once a matching method is found.
                    useJackson = (method.isAnnotationPresent(JsonValue.class)) || (method.isAnnotationPresent(JsonRawValue.class));
                    if (useJackson)
                    {
                        break;
                    }
                }
                if (!useJackson)
                {
                    OutputStream out = outputMessage.getBody();
                    String text = JSON.toJSONString(obj, SerializerFeature.WriteDateUseDateFormat);
                    // Always encoded as UTF-8, whatever charset the response content type names.
                    byte[] bytes = text.getBytes("UTF-8");
                    out.write(bytes);
                    out.flush();
                }
                else
                {
                    super.writeInternal(obj, type, outputMessage);
                }
                // Leaving here ensures the flattening branch below never writes a second body.
                return;
            }  else {
                Object mergedObject = null;

                // Only the list elements are flattened; the ListResult's own properties are still
                // serialized by fastjson as they are.
                if (obj instanceof ListResult) {
                    ListResult listResult = (ListResult) obj;
                    List dataList = listResult.getList();
                    List<Map<String,Object>> mapList = new ArrayList<Map<String,Object>>();
                    // A null or empty list is replaced by an empty list, so the output shows []
                    // rather than null.
                    if (CollectionUtils.isNotEmpty(dataList)) {
                        for (Object data : dataList) {
                            Map<String, Object> mergedMap = toMap(data);
                            mapList.add(mergedMap);
                        }
                    }
                    // This mutates the caller's ListResult, so after the write its list holds maps
                    // instead of the original elements.
                    listResult.setList(mapList);
                    mergedObject = listResult;
                }else {
                    mergedObject = toMap(obj);
                }
                OutputStream out = outputMessage.getBody();
                String text = JSON.toJSONString(mergedObject, SerializerFeature.WriteDateUseDateFormat);
                byte[] bytes = text.getBytes("UTF-8");
                out.write(bytes);
                out.flush();
            }
        } catch (Exception e) {
            // Every failure, including a non-Map custom data value from toMap, reaches the caller
            // as an IOException.
            throw new IOException(e);
        }
    }

    @Override
    protected void writeInternal(Object o, HttpOutputMessage outputMessage) throws IOException,
        HttpMessageNotWritableException {
        // ignore
    }

    private Map<String, Object> toMap(Object obj) throws Exception {
        Map<String, Object> mergedObject = new HashMap<String, Object>();
        Class clazz = obj.getClass();
        String customDataField = null;
        // 含父类的字段; 静态字段和没有getter的字段不输出
        Field[] fields = FieldUtils.getAllFields(clazz);
        for (Field field : fields) {
            String propertyName = field.getName();
            // Readable means PropertyUtils finds a getter; a field with no getter is skipped even
            // when it is public.
            if (Modifier.isStatic(field.getModifiers()) || !PropertyUtils.isReadable(obj, propertyName)) {
                continue;
            }
            if ((field != null) && (field.getAnnotation(CustomData.class) != null)) {
                // When several fields carry @CustomData, only the last one met in the field order
                // is merged.
                customDataField = propertyName;
            } else {
                Object value = PropertyUtils.getProperty(obj, propertyName);
                mergedObject.put(propertyName, value);
            }
        }

        // The merge runs after every ordinary property is copied, which is why custom keys win on
        // name clashes.
        if (customDataField != null) {
            // merge custom data json
            Object customData = PropertyUtils.getProperty(obj, customDataField);
            // A null custom data value adds nothing, and the ordinary properties are still
            // returned.
            if (null != customData) {
                if (customData instanceof Map) {
                    Map<String, Object> customDataMap = (Map) customData;
                    for (String key : customDataMap.keySet()) {
                        mergedObject.put(key, customDataMap.get(key));
                    }
                } else {
                    // Any non-Map value, such as a bean or a JSON string, stops serialization.
                    throw new Exception("unsupported custom data type, support Map only");
                }
            }
        }
        return mergedObject;
    }

    public static void main(String args[]) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", new Date());
        // Prints the map with its Date written as a formatted string by WriteDateUseDateFormat
        // instead of a millisecond number.
        String text = JSON.toJSONString(params, SerializerFeature.WriteDateUseDateFormat);
        System.out.println(text);
    }
}
