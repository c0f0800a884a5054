/*
 * Replaces whatever fragment occupies the given container with the passed fragment, then commits
 * the transaction through the activity's support fragment manager.
 */
package com.meituan.overseamerchant.base.ext

import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

/**
 * Activity相关扩展函数
 */
fun AppCompatActivity.replaceFragment(fragment: Fragment,
                                      @IdRes containerId: Int) {
    val transaction = supportFragmentManager.beginTransaction()
    transaction.replace(containerId, fragment)
    transaction.commit()
}
