// Stand-in for the MSI SDK's MsiContext: the call an intent is launched for.
package com.meituan.msi.bean;

public class MsiContext {
}
