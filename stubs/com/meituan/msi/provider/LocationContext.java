// Stand-in for the MSI SDK's LocationContext: what a location request is made for.
package com.meituan.msi.provider;

public class LocationContext {
}
