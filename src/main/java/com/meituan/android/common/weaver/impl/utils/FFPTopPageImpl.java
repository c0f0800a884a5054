/*
 * Empty implementation of IFFPTopPage that adds no members of its own.
 */
package com.meituan.android.common.weaver.impl.utils;

import com.meituan.android.common.weaver.interfaces.ffp.IFFPTopPage;

public class FFPTopPageImpl implements IFFPTopPage {
}
