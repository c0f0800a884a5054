/*
 * Result callback specialised for responses that carry a review list.
 */
package com.meituan.overseamerchant.data.source

import com.meituan.overseamerchant.data.model.entity.ReviewListResultDO

interface ReviewListCallback : ResultCallback<ReviewListResultDO>
