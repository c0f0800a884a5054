package com.meituan.msi.api.network;

import com.meituan.msi.BaseMtParam;

public class GetNetworkStatusParam extends BaseMtParam {
}
