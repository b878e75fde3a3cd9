/*
 * Serves example items for the framework's data features and calls the same routes back through
 * ItemClient. /sample/item builds an item from the logged-in user, /items and /items/plain take a
 * list that @RequestDataConvertList builds from request parameters, and /echo/form returns the
 * posted form fields. /feign/check chains the client calls and reuses the first item's created
 * date in the form it posts, so the item call has to succeed before the rest run.
 */
package com.melbebex.example;

import com.melbebex.framework.registry.IFrameworkRegistryService;
import com.melbebex.framework.session.context.SessionContext;
import com.melbebex.framework.session.domain.LoginUser;
import com.wl.framework.annoations.RequestDataConvertList;
import com.wl.framework.result.ListResult;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例: @CustomData 输出、列表参数、模块查找与Feign调用
 */
@RestController
public class ItemController {

    @Resource(name = "fwSessionContext")
    private SessionContext sessionContext;

    @Autowired
    private IFrameworkRegistryService frameworkRegistryService;

    @Autowired
    private ItemClient itemClient;

    /** shiro.ini 保护的示例接口 */
    @GetMapping("/sample/item")
    public Item item() {
        // Relies on an authenticated caller; with no login user the getUserCode call below would
        // fail.
        LoginUser loginUser = sessionContext.getLoginUser();
        Item item = new Item();
        item.setA(1);
        item.setName(loginUser.getUserCode());
        item.setCreated(new Date());
        item.setExtra(Collections.<String, Object>singletonMap("org", loginUser.getOrgCode()));
        return item;
    }

    @GetMapping("/items")
    public ListResult<Item> items(@RequestDataConvertList(Item.class) List<Item> items) {
        ListResult<Item> result = new ListResult<>();
        // A missing list leaves total unset and sets a null list; otherwise each item gets a tag
        // from its a value, so a=6 gives tag t6, and total is the item count.
        if (items != null) {
            for (Item item : items) {
                item.setExtra(Collections.<String, Object>singletonMap("tag", "t" + item.getA()));
            }
            result.setTotal((long) items.size());
        }
        result.setList(items);
        return result;
    }

    @GetMapping("/items/plain")
    public List<Item> plainItems(@RequestDataConvertList(Item.class) List<Item> items) {
        return items;
    }

    @PostMapping(value = "/echo/form", consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
    public Map<String, String> echoForm(@RequestParam Map<String, String> params) {
        return params;
    }

    @GetMapping("/modules/{module}/service")
    public String service(@PathVariable String module) {
        // String.valueOf turns a null lookup result into the text null instead of failing.
        return String.valueOf(frameworkRegistryService.getRealServiceId(module));
    }

    /** 通过Feign调用本服务的接口 */
    @GetMapping("/feign/check")
    public Map<String, Object> feignCheck() {
        Map<String, Object> answer = new HashMap<>();
        Item item = itemClient.item();
        answer.put("item", item);
        // Both list calls send the same two comma-separated parameters, so the wrapped ListResult
        // and the plain list can be compared.
        ListResult<Item> items = itemClient.items("6,2", "28,137");
        answer.put("items", items);
        answer.put("plainItems", itemClient.plainItems("6,2", "28,137"));
        Item form = new Item();
        form.setA(5);
        // Reuses the date from the first call, so the posted form carries a non-null created
        // value.
        form.setCreated(item.getCreated());
        form.setExtra(Collections.<String, Object>singletonMap("color", "red"));
        answer.put("form", itemClient.form(form));
        return answer;
    }
}
