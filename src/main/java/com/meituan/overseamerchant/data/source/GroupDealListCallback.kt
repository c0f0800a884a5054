package com.meituan.overseamerchant.data.source

import com.meituan.overseamerchant.data.model.entity.GroupDealListResultDO

/**
 * Result callback whose success payload is GroupDealListResultDO.
 */
interface GroupDealListCallback : ResultCallback<GroupDealListResultDO>
