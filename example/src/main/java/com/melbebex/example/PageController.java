/*
 * Fills a framework Page with the requested number and size and a fixed total of 42, then renders
 * the pages view. With the defaults the view gets page 1 of 10 rows out of 42.
 */
package com.melbebex.example;

import com.wl.framework.page.taglibs.Page;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 用框架分页标签的JSP页面
 */
@Controller
public class PageController {

    @GetMapping("/pages")
    public String pages(@RequestParam(defaultValue = "1") int pageNo, @RequestParam(defaultValue = "10") int pageSize,
            Model model) {
        Page page = new Page();
        page.setPageNo(pageNo);
        page.setPageSize(pageSize);
        page.setTotalCount(42);
        model.addAttribute("page", page);
        return "pages";
    }
}
