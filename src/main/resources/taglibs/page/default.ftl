<#-- 默认分页主题: page(Page) 的页码链接, 指向 action -->
<div class="pagination">
<#if page?? && (page.totalPages > 0)>
<#if (page.pageNo > 1)><a href="${action}?pageNo=${page.pageNo - 1}&amp;pageSize=${page.pageSize}">&laquo;</a></#if>
<#list 1..page.totalPages as i>
<#if i == page.pageNo><span class="current">${i}</span><#else><a href="${action}?pageNo=${i}&amp;pageSize=${page.pageSize}">${i}</a></#if>
</#list>
<#if (page.pageNo < page.totalPages)><a href="${action}?pageNo=${page.pageNo + 1}&amp;pageSize=${page.pageSize}">&raquo;</a></#if>
<span class="total">${page.totalCount}</span>
</#if>
</div>
