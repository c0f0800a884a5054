/*
 * Describes a tab entry: icon and name resource ids, an id, and a Class to show for it.
 */
package com.meituan.sankuai.cep.component.zygotekit;

public interface ITabHostContent {

    public void setResIcon(int iconResId);
    public int getResIcon();
    public void setResName(int resName);
    public int getResName();
    public void setId(int id) ;
    public int getId();
    public void setClz(Class<?> clz);
    public Class<?> getClz();

}
