/*
 * View for the account page: gets its presenter through onResult and renders options and role.
 */
package com.meituan.overseamerchant.mine

import com.meituan.overseamerchant.base.ResultCallback
import com.meituan.overseamerchant.data.model.entity.MerchantIconGroupDo

interface MineView : ResultCallback<MinePresenter> {
    fun showOptions(data: Array<MerchantIconGroupDo>) // 显示运营位

    fun showRoleName(roleName: String) // 显示账号和角色
}
