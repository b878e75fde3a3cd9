/*
 * Configures the Feign clients: request building, logging, and how bodies are encoded and decoded.
 * A request interceptor copies a session id from an optional session-context bean into a
 * JSESSIONID cookie. A logger factory drops Cookie header lines from the full logs. Outgoing
 * bodies go to a form or multipart processor when Content-Type asks for one, and otherwise to
 * Spring's encoder backed by one FastJson converter. Responses whose element class carries
 * @CustomData are parsed into maps and copied into beans; everything else, and any failed
 * conversion, goes to the Spring decoder chain.
 */
package com.wl.framework.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter4;
import com.melbebex.framework.session.context.SessionContext;
import com.wl.framework.annoations.CustomData;
import com.wl.framework.result.ListResult;

import feign.Client;
import feign.Feign;
import feign.FeignException;
import feign.RequestInterceptor;
import feign.RequestTemplate;
import feign.Response;
import feign.Util;
import feign.codec.Decoder;
import feign.codec.Encoder;
import feign.form.FormDataProcessor;
import feign.form.FormEncodedDataProcessor;
import feign.form.MultipartEncodedDataProcessor;
import feign.slf4j.Slf4jLogger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.converters.DateConverter;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.web.HttpMessageConverters;
import org.springframework.cloud.netflix.feign.FeignLoggerFactory;
import org.springframework.cloud.netflix.feign.ribbon.CachingSpringLoadBalancerFactory;
import org.springframework.cloud.netflix.feign.support.ResponseEntityDecoder;
import org.springframework.cloud.netflix.feign.support.SpringDecoder;
import org.springframework.cloud.netflix.feign.support.SpringEncoder;
import org.springframework.cloud.netflix.ribbon.SpringClientFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;

/**
 * feign 配置
 */
@Configuration
public class FrameworkFeignConfig {

  private Logger logger = LoggerFactory.getLogger(FrameworkFeignConfig.class);

  /**
   * One FastJson converter shared by the encoder and decoder beans; its date pattern is set in the
   * constructor.
   */
  FastJsonHttpMessageConverter4 converter = new FastJsonHttpMessageConverter4();

  /**
   * Spring Boot's HttpMessageConverters puts the given converter ahead of its default converters.
   */
  HttpMessageConverters converters = new HttpMessageConverters(converter);

  /**
   * Returns the same converters instance on every call, so SpringDecoder and SpringEncoder share
   * one FastJson setup.
   */
  ObjectFactory<HttpMessageConverters> factory = new ObjectFactory<HttpMessageConverters>() {
    @Override
    public HttpMessageConverters getObject() throws BeansException {
      return converters;
    }
  };

  @Autowired
  private ApplicationContext applicationContext;

  /**
   * Bean name looked up on each request; the bean need not exist.
   */
  private final String fwSessionContextKey = "fwSessionContext";

  public FrameworkFeignConfig() {
    // Dates written by the shared converter use this pattern; it is set before any bean method
    // hands the converter out.
    converter.getFastJsonConfig().setDateFormat("yyyy-MM-dd HH:mm:ss");
  }

  /**
   * 覆盖feign默认client
   * @param cachingFactory 负载均衡器工厂
   * @param clientFactory spring 负载均衡器
   * @return feign client
   */
  @Bean
  public Client feignClient(
      CachingSpringLoadBalancerFactory cachingFactory, 
      SpringClientFactory clientFactory) {

    // Feign's plain HTTP client, built with null SSL socket factory and hostname verifier, is
    // wrapped in FrameworkFeignClient together with the load-balancer factories.
    return new FrameworkFeignClient(new Client.Default(null, null), cachingFactory, clientFactory);
  }

  /**
   * 获取session 后写入到头部
   * @return Feign.Builder
   */
  @Bean
  public Feign.Builder feignBuilder() {
    return Feign.builder().requestInterceptor(new RequestInterceptor() {
      @Override
      public void apply(RequestTemplate requestTemplate) {
        try {
          // The bean is looked up per request rather than cached at startup; with no bean of that
          // name, no cookie is added.
          SessionContext sessionContext =
              applicationContext.containsBean(fwSessionContextKey)
          ? (SessionContext)applicationContext.getBean(fwSessionContextKey)
              : null;
          if (null != sessionContext) {
            StringBuilder sb = new StringBuilder();
            sb.append("JSESSIONID=").append(sessionContext.getSessionId());
            requestTemplate.header("Cookie", sb.toString());
          }
        } catch (Exception e) {
          // A failure, such as the bean not being a SessionContext, is only logged at warn level,
          // and the request is still sent without the cookie.
          logger.warn("get session failed {}", e.getMessage());
        }
      }
    });
  }

  @Bean
  feign.Logger.Level feignLoggerLevel() {
    // FULL logs headers and bodies; the JSESSIONID cookie set above is left out by the logger below.
    return feign.Logger.Level.FULL;
  }

  /**
   * 日志中不写出会话cookie
   */
  @Bean
  public FeignLoggerFactory feignLoggerFactory() {
    return new FeignLoggerFactory() {
      @Override
      public feign.Logger create(Class<?> type) {
        return new Slf4jLogger(type) {
          @Override
          protected void log(String configKey, String format, Object... args) {
            // Feign's logger passes a header's name as the first argument of each header line, so
            // a case-insensitive match on Cookie drops that line; all other lines are logged as
            // usual.
            if (args.length == 0 || !"Cookie".equalsIgnoreCase(String.valueOf(args[0]))) {
              super.log(configKey, format, args);
            }
          }
        };
      }
    };
  }

  @Bean
  public Decoder feignDecoder() {
    // Chain: CustomFeignDecoder first, then ResponseEntityDecoder for ResponseEntity return types,
    // then SpringDecoder with the shared converters.
    return new CustomFeignDecoder(new SpringDecoder(factory));
  }

  @Bean
  public Encoder feignEncoder() {
    return new FeignFormEncoder(new SpringEncoder(factory));
  }

  private class CustomFeignDecoder extends ResponseEntityDecoder {

    public CustomFeignDecoder(final Decoder decoder) {
      super(decoder);
    }

    @Override
    public Object decode(final Response response, final Type type)
        throws IOException, FeignException {

      // 响应体读入内存, 自定义转换失败时默认解码器还能再读
      byte[] body = null;
      try {
        // 元素类型: 泛型返回值取第一个类型参数, 单个对象即返回类型本身
        Type rawType = null;
        Class clazz = null;
        // Example: ListResult<UserDto> gives raw type ListResult and element class UserDto; a
        // plain UserDto gives a null raw type and UserDto.
        if (type instanceof ParameterizedType) {
          final ParameterizedType parameterizedType = (ParameterizedType)type;
          rawType = parameterizedType.getRawType();
          final Type[] actualTypes = parameterizedType.getActualTypeArguments();
          // Only the first type argument is used; for Map<String, Dto> it is String, so that type
          // is not handled here.
          final Type actualType = actualTypes[0];
          final String className = actualType.getTypeName();
          // Class.forName fails for a type argument that is itself generic or a wildcard; the
          // exception is caught below and the default decoder is used.
          clazz = Class.forName(className);
        } else if (type instanceof Class) {
          clazz = (Class)type;
        }

        if (clazz != null && clazz.isAnnotationPresent(CustomData.class)) {
          DateConverter dateConverter = new DateConverter();
          dateConverter.setPatterns(new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"});
          // Registers the Date converter on the shared BeanUtilsBean instance, so every later
          // BeanUtils conversion uses it; patterns are tried in the listed order.
          BeanUtilsBean.getInstance().getConvertUtils().register(dateConverter, Date.class);
          // The body is buffered once; any fallback after this point must use these bytes, because
          // the stream has been consumed.
          body = Util.toByteArray(response.body().asInputStream());

          // Type names are compared, so only ListResult itself matches, not a subclass.
          if (rawType != null && ListResult.class.getTypeName().equals(rawType.getTypeName())) {
            Type customType = (new TypeReference<ListResult<Map<String, Object>>>() {}).getType();
            ListResult<Map<String, Object>> data =
                JSON.parseObject(body, customType);

            return toListResult(data, clazz);
          } else if (rawType != null && List.class.getTypeName().equals(rawType.getTypeName())) {
            Type customType = (new TypeReference<List<Map<String, Object>>>() {}).getType();
            List<Map<String, Object>> data =
                JSON.parseObject(body, customType);

            return toList(data, clazz);
          } else if (rawType == null) {
            // 其它泛型(如 ResponseEntity<T>)交给默认解码器
            Type customType = (new TypeReference<Map<String, Object>>() {}).getType();
            // Reached only for a plain class return type; a parameterized type whose raw type is
            // neither ListResult nor List matches no branch and falls to super.decode with the
            // buffered body.
            Map<String, Object> data =
                JSON.parseObject(body, customType);

            return toObject(data, clazz);
          }
        }
      } catch (Exception e) {
        // Conversion errors are printed and swallowed so decoding still falls back to the default
        // chain.
        e.printStackTrace();
      }

      // If the body was read, a rebuilt response carries the buffered bytes; otherwise the
      // untouched response is passed on.
      return super.decode(body == null ? response : response.toBuilder().body(body).build(), type);
    }

    private ListResult<Object> toListResult(ListResult<Map<String, Object>> data, Class clazz)
        throws IllegalAccessException, InstantiationException, InvocationTargetException {
      // Only list, total and mark are carried over from the parsed wrapper.
      ListResult result = new ListResult();

      List<Object> list = toList(data.getList(), clazz);

      result.setList(list);
      result.setTotal(data.getTotal());
      result.setMark(data.getMark());

      return result;
    }

    private List<Object> toList(List<Map<String, Object>> data, Class clazz)
        throws IllegalAccessException, InvocationTargetException, InstantiationException {

      final List<Object> resultList = new ArrayList(data.size());
      for (Map<String, Object> objectMap : data) {
        resultList.add(toObject(objectMap, clazz));
      }

      return resultList;
    }

    private Object toObject(Map<String, Object> source, Class clazz)
        throws IllegalAccessException, InstantiationException, InvocationTargetException {

      // Works on a copy, so removing matched keys leaves the parsed map intact.
      Map<String, Object> params = new HashMap<>(source);
      // Declared outside the try so the error log can name the field being set when conversion
      // failed.
      String propertyName = null;
      try {
        String customDataKey = null;

        Object target = clazz.newInstance();

        // Superclass fields are included, so inherited JSON keys are set as properties too.
        Field[] fields = FieldUtils.getAllFields(clazz);
        for (Field field : fields) {
          propertyName = field.getName();

          // Only the first @CustomData field in getAllFields order becomes the catch-all. Its own
          // name is removed so a same-named JSON key is not stored in it. A later @CustomData
          // field is treated as an ordinary property.
          if (customDataKey == null && field != null && field.getAnnotation(CustomData.class) != null) {
            customDataKey = propertyName;
            params.remove(propertyName);
          } else if (params.containsKey(propertyName)) {
            // BeanUtils converts the JSON value to the property type, including date strings
            // through the converter registered in decode.
            BeanUtils.setProperty(target, propertyName, params.get(propertyName));
            params.remove(propertyName);
          }
        }

        // Keys still left after every field was matched are copied into a new map and stored in
        // the catch-all field.
        if (customDataKey != null) {
          Map<String, Object> _params = new HashMap<>();

          Iterator<String> iter = params.keySet().iterator();
          while (iter.hasNext()) {
            String key = iter.next();
            _params.put(key, params.get(key));
          }

          BeanUtils.setProperty(target, customDataKey, _params);
        }

        return target;
      } catch (Exception e) {
        // Rethrown so decode falls back to the default decoder.
        logger.error("convert {} to {} {} error", JSON.toJSONString(source), clazz, propertyName, e);
        throw e;
      }
    }
  }

  /**
   * Writes url-encoded form or multipart bodies when the Content-Type header asks for one,
   * flattening a bean or map into a string-keyed map; any other body goes to the wrapped encoder
   * unchanged.
   */
  private class FeignFormEncoder implements Encoder {

    private Logger LOGGER = LoggerFactory.getLogger(FeignFormEncoder.class);

    // FastDateFormat is thread-safe; the encoder is one bean shared by all requests
    private final FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

    private final Encoder deligate;

    private final String contentTypeForm;

    private final String contentTypeMultipart;

    /**
     * Keyed by each processor's lower-cased content type, the same strings held in contentTypeForm
     * and contentTypeMultipart, so a detected form type always finds its processor.
     */
    private final Map<String, FormDataProcessor> processors;

    private FeignFormEncoder(final Encoder delegate) {
      deligate = delegate;

      processors = new HashMap<>(2, 1f);

      FormEncodedDataProcessor formEncodedDataProcessor = new FormEncodedDataProcessor();
      processors.put(formEncodedDataProcessor.getSupportetContentType().toLowerCase(), formEncodedDataProcessor);

      MultipartEncodedDataProcessor multipartEncodedDataProcessor = new MultipartEncodedDataProcessor();
      processors.put(multipartEncodedDataProcessor.getSupportetContentType().toLowerCase(), multipartEncodedDataProcessor);

      contentTypeForm = formEncodedDataProcessor.getSupportetContentType().toLowerCase();
      contentTypeMultipart = multipartEncodedDataProcessor.getSupportetContentType().toLowerCase();

      // The same shared Date converter registration as in the decoder, done when the encoder is
      // built.
      DateConverter dateConverter = new DateConverter();
      dateConverter.setPatterns(new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"});
      BeanUtilsBean.getInstance().getConvertUtils().register(dateConverter, Date.class);
    }

    @Override
    public void encode(final Object object, final Type bodyType, final RequestTemplate template) {

      if (null == object) {
        return;
      }

      String formType = "";

      // Header names are compared case-insensitively. The first value starting with a known form
      // type wins, so a value with parameters after the type still matches.
      for (Map.Entry<String, Collection<String>> entry : template.headers().entrySet()) {
        if (!entry.getKey().equalsIgnoreCase("Content-Type")) {
          continue;
        }
        for (String contentType : entry.getValue()) {
          if (StringUtils.isNotBlank(contentType)) {
            if (contentType.toLowerCase().startsWith(contentTypeForm)) {
              formType = contentTypeForm;
              break;
            } else if (contentType.toLowerCase().startsWith(contentTypeMultipart)) {
              formType = contentTypeMultipart;
              break;
            }
          }
        }

        if (formType.isEmpty() == false) {
          break;
        }
      }

      // No form content type: SpringEncoder writes the body with the shared converters.
      if (formType.isEmpty()) {
        deligate.encode(object, bodyType, template);
        return;
      }

      final Map<String, Object> realData = new HashMap<String, Object>();
      try {
        final Class<?> clz = object.getClass();
        // A List body yields an empty map, so the processor gets no fields.
        if (List.class.isAssignableFrom(clz)) {
          // lists are not expanded into form fields
        } else if (Map.class.isAssignableFrom(clz)) {
          final Map<String, Object> cmap = (Map)object;
          Iterator<String> cit = cmap.keySet().iterator();
          while (cit.hasNext()) {
            String ckey = cit.next();
            Object cval = cmap.get(ckey);
            // Null entries are skipped and Date values become text in the dateFormat pattern;
            // other values pass as they are.
            if (null != cval) {
              realData.put(ckey, (cval instanceof Date ? dateFormat.format((Date)cval) : cval));
            }
          }
        } else {
          // describe gives the string form of each readable property; those strings are used for
          // fields that are neither Date nor @CustomData maps.
          final Map<String, String> data = BeanUtils.describe(object);

          // getDeclaredFields covers only the object's own class, so fields declared in a
          // superclass are not sent.
          final Field[] fields = object.getClass().getDeclaredFields();

          if (ArrayUtils.isNotEmpty(fields)) {
            for (Field field : fields) {
              if (null == field) {
                continue;
              }
              final String fieldName = field.getName();
              if (fieldName.equalsIgnoreCase("class")) {
                continue;
              }

              // The raw field value is read so nulls, Dates and @CustomData maps are seen before
              // they are turned into strings.
              field.setAccessible(true);
              Object value = field.get(object);
              if (null == value) {
                continue;
              }

              // A @CustomData map is spread into the top-level form fields; its keys can replace
              // entries from other fields, and the later put wins.
              if (null != field.getAnnotation(CustomData.class)
                  && Map.class.isAssignableFrom(value.getClass())) {
                final Map<String, Object> cmap = (Map)value;

                Iterator<String> cit = cmap.keySet().iterator();
                while (cit.hasNext()) {
                  String ckey = cit.next();
                  Object cobj = cmap.get(ckey);
                  if (null != cobj) {
                    realData.put(ckey, (cobj instanceof Date ? dateFormat.format((Date)cobj) : cobj));
                  }
                }
              } else {
                if (value instanceof Date) {
                  realData.put(fieldName, dateFormat.format(((Date)value)));
                } else {
                  realData.put(fieldName, data.get(fieldName));
                }
              }
            }
          }
        }

        // The processor gets a read-only view of the collected fields and writes the encoded body
        // into the template.
        processors.get(formType).process(Collections.unmodifiableMap(realData), template);
      } catch (Exception e) {
        // Failures are printed and logged, and encode returns normally, so the request still goes
        // out.
        e.printStackTrace();
        LOGGER.error("feign encode error {}", object, e);
      }
    }
  }
}
