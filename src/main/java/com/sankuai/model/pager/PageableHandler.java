package com.sankuai.model.pager;

import com.sankuai.model.ResponseLoader;

public interface PageableHandler<T> extends ResponseLoader<T> {
    /**
     * 设置分页中的当前页
     *
     * @param page 当前页
     */
    public void setCurrentPage(int page);

    /**
     * 获取当前页
     *
     * @return 当前页
     **/
    public int getCurrentPage();

    /**
     * 设置页面大小
     */
    public void setPageSize(int pageSize);

}
