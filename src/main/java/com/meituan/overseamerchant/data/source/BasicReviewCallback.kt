/*
 * Result callback specialised for results carrying basic review data.
 */
package com.meituan.overseamerchant.data.source

import com.meituan.overseamerchant.data.model.entity.BasicReviewResultDO

interface BasicReviewCallback : ResultCallback<BasicReviewResultDO>
