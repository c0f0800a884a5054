package com.meituan.ssologin.entity.request

import com.meituan.ssologin.entity.RiskRuleLoginContext

/**
 * Finishes a login after a web to-do page, with its lt and st tickets.
 */
data class CheckTodoRequest(var lt: String?, var st: String?, var context: RiskRuleLoginContext?)
