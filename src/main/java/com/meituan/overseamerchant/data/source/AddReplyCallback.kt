/*
 * Result callback specialised for the outcome of adding a reply.
 */
package com.meituan.overseamerchant.data.source

import com.meituan.overseamerchant.data.model.entity.AddReplyResultDO

interface AddReplyCallback : ResultCallback<AddReplyResultDO>
