/*
 * Declares environment checks for an implementation to answer, mostly as boolean flags, with
 * uiAutomatorCounts and hasMal returning integers and accInfos returning a string.
 */
package com.meituan.android.common.dfingerprint.interfaces

interface IAdditionalEnvCheck {
    fun debug(): Boolean

    fun sig(): Boolean

    fun emu(): Boolean

    fun hook(): Boolean

    fun loader(): Boolean

    fun uiAutomatorCounts(): Int

    fun accStatus(): Boolean

    fun accInfos(): String

    fun hasMal(): Int

    fun isProxy(): Boolean

    fun rom(): Boolean

    fun root(): Boolean

    fun sandbox(): Boolean
}
