// Stand-in for the MSI SDK's IPage: a page of the container.
package com.meituan.msi.page;

public interface IPage {
}
