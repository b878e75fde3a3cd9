/*
 * Resolves a controller List parameter marked @RequestDataConvertList from comma-separated request
 * parameters. It splits each declared field's same-named parameter, sets the i-th value into the
 * i-th map, and then populates one new instance of the annotation's class per map with BeanUtils.
 */
package com.wl.framework.converter;

import com.wl.framework.annoations.RequestDataConvertList;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.converters.DateConverter;
import org.apache.commons.lang.StringUtils;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 使用方法
 public ListResultDTO<ResPromotionPageDTO> queryPromotionByOptions(@RequestDataConvertList(value = ReqPromotionAddDTO.class) List<ReqPromotionAddDTO> listDTO) {
 }

 接口请求：?ownerId=6,2&projectId=28,137&entryId=8,8 ==> 最终得到list集合为[{"ownerId":"6","projectId":"28","entryId":"8"},{"ownerId":"2","projectId":"137","entryId":"8"}];

 @RequestDataConvertList注解放在方法参数上
 参数类型必须是List
 @RequestDataConvertList(value = ReqPromotionAddDTO.class)注解的value值是List中参数的类型
 **/
public class RequestDataConvertListArgumentResolver implements HandlerMethodArgumentResolver {
    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // Only the annotation is checked; the parameter's declared type is not.
        return null != parameter.getParameterAnnotation(RequestDataConvertList.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        List list = null;
        RequestDataConvertList rdc = parameter.getParameterAnnotation(RequestDataConvertList.class);
        // With no annotation or class, the argument resolves to null.
        if(null == rdc || null == rdc.value())
            return list;
        //获取值类的字段，可以防止页面请求一些乱七八糟的参数
        Field[] fields = rdc.value().getDeclaredFields();
        if (null != fields && fields.length > 0) {
            List<Map<String, Object>> lmap = null;
            for (Field field : fields) {
                // A missing parameter gives null; commons-lang split drops empty tokens, so "6,,2"
                // yields two values, not three.
                String[] values = StringUtils.split(webRequest.getParameter(field.getName()), ",");
                if (null == values || values.length <= 0)
                    continue;
                // The first field that has values fixes the number of objects. If ownerId=6,2
                // comes first and projectId=28,137,5 after it, only two objects are built and 5 is
                // dropped.
                if (null == lmap) {
                    lmap = new ArrayList<>(values.length);
                    for (int i = 0; i < values.length; i++) {
                        lmap.add(new HashMap<>());
                    }
                }
                // The bound is the smaller of the two sizes; when a later field has fewer values,
                // the remaining maps simply lack that key.
                for (int i = 0; i < (values.length <= lmap.size() ? values.length : lmap.size()); i++) {
                    Map<String, Object> m = lmap.get(i);
                    m.put(field.getName(), values[i]);
                    lmap.set(i, m);
                }
            }
            // When no field matched any parameter, the result is null rather than an empty list.
            if (null == lmap)
                return list;
            /**
             * java.util.Date类型值类型转换
             */
            DateConverter dateConverter = new DateConverter( );
            dateConverter.setPatterns(new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"});
            // The converter is registered on the shared BeanUtilsBean instance on every call, so
            // these patterns also apply to other BeanUtils Date conversions that use it.
            BeanUtilsBean.getInstance().getConvertUtils().register(dateConverter, Date.class);
            list = new ArrayList<>(lmap.size());
            for (int i = 0; i < lmap.size(); i++) {
                // Needs an accessible no-argument constructor; otherwise the exception propagates
                // out of the resolver.
                Object obj = rdc.value().newInstance();
                // Populate converts the string values to each setter's type; a key with no setter
                // is ignored.
                BeanUtils.populate(obj, lmap.get(i));
                list.add(obj);
            }

        }
        return list;
    }
}
