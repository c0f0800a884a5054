// Stand-in for the MSI SDK's IMsiApi: a class of API methods, found through the ServiceLoader.
package com.meituan.msi.api;

public interface IMsiApi {
}
