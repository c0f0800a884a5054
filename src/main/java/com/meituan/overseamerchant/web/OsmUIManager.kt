/*
 * Uses the TitansUIManager behaviour unchanged, adding no members of its own.
 */
package com.meituan.overseamerchant.web

import com.dianping.titans.ui.TitansUIManager

class OsmUIManager : TitansUIManager() {
}
