/*
 * Declares a Feign client for the service named example-items whose four methods mirror
 * ItemController's routes, so the calls go over HTTP and their answers are decoded by Feign. Paths
 * and request parameter names must match the controller's mappings exactly or the calls miss their
 * target.
 */
package com.melbebex.example;

import com.wl.framework.result.ListResult;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 以模块代码命名的Feign客户端, 由注册中心找到提供该模块的服务(本示例自己)
 */
@FeignClient("example-items")
public interface ItemClient {

    @RequestMapping(method = RequestMethod.GET, value = "/sample/item")
    Item item();

    @RequestMapping(method = RequestMethod.GET, value = "/items")
    ListResult<Item> items(@RequestParam("a") String a, @RequestParam("b") String b);

    @RequestMapping(method = RequestMethod.GET, value = "/items/plain")
    List<Item> plainItems(@RequestParam("a") String a, @RequestParam("b") String b);

    /**
     * Declares a form content type to match the controller's consumes rule; the configured encoder
     * turns the Item into the body.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/echo/form", consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
    Map<String, String> form(Item item);
}
