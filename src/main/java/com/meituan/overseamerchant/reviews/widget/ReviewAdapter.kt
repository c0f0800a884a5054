/*
 * Feeds a RecyclerView with a paged list of reviews, followed by one footer row for loading more,
 * or a single empty-state row when the loaded list has no reviews. Each review row shows user
 * info, rating, expandable body text, up to three photo thumbnails, reply lines and reply/report
 * buttons. Clicks go through shared listeners that read ids back from view tags and pass them to a
 * ReviewActionListener or to navigation. Callers set the first page with updateData, add pages
 * with appendPage, and edit replies in place with addReply and removeReply. Expand states for body
 * text and reply lists are kept in two maps keyed by review id, so they survive view recycling
 * until the next updateData.
 */
package com.meituan.overseamerchant.reviews.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dianping.dataservice.mapi.MApiModelCallback
import com.dianping.dataservice.mapi.impl.DefaultMApiService
import com.dianping.model.SimpleMsg
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.ext.getColorCompat
import com.meituan.overseamerchant.base.ext.setImageUrlOrHide
import com.meituan.overseamerchant.base.ext.setTextOrGone
import com.meituan.overseamerchant.base.ext.setTextOrInvisible
import com.meituan.overseamerchant.base.ext.gone
import com.meituan.overseamerchant.base.ext.show
import com.meituan.overseamerchant.data.model.apimodel.ReviewReportCheckRequest
import com.meituan.overseamerchant.data.model.entity.ReportCheckResultDo
import com.meituan.overseamerchant.data.model.entity.ReviewListResultDO
import com.meituan.overseamerchant.data.model.entity.ReviewListUnitDO
import com.meituan.overseamerchant.data.model.entity.ReviewReplyDO
import com.meituan.overseamerchant.data.source.DataSourceProvider
import com.meituan.overseamerchant.data.source.remote.MerchantMApiService
import com.meituan.overseamerchant.utils.AccountUtils
import com.meituan.overseamerchant.utils.RouteNavigator
import com.meituan.overseamerchant.utils.StyledTextBuilder
import com.meituan.overseamerchant.utils.ToastUtils

class ReviewAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Passed to RouteNavigator.openReport along with the review id whenever the report page is
     * opened.
     */
    var sourceType: Int = 1
    /**
     * A value of 1 hides every review's report button during binding; any other value shows it.
     */
    var reportButtonMode: Int = 2

    /**
     * Replaced as a whole by updateData and extended in place by appendPage; while its present
     * flag is false, getItemCount reports no rows at all.
     */
    private var data: ReviewListResultDO = ReviewListResultDO(false)

    private val inflater = LayoutInflater.from(context)
    private var actionListener: ReviewActionListener? = null

    /**
     * Read once from the repository's current selection when the adapter is built, so a later
     * change of selection only takes effect if a caller assigns this field; sent with each report
     * check request.
     */
    var shopUuid: String = DataSourceProvider.getRepository().getSelection().shopuuid

    /**
     * View types: a review row, the trailing load-more footer, and the single row shown when the
     * loaded list is empty.
     */
    private val TYPE_ITEM = 1
    private val TYPE_MORE = 2
    private val TYPE_EMPTY = 3

    /**
     * Set by showLoadError and cleared by updateData, appendPage or a retry tap; while it is set,
     * the footer offers a retry instead of its normal text.
     */
    private var hasLoadError = false

    /**
     * 回复列表的展开状态
     */
    private val expandedStates = HashMap<Long, Boolean>()

    /**
     * 评价正文的展开状态
     */
    private val contentExpandStates = HashMap<Long, Boolean>()

    /**
     * Shared by all three thumbnails. The tapped view carries its slot index and the full list of
     * big image URLs, so the large-photo viewer opens at the same picture; for example, tapping
     * the second thumbnail passes index 1.
     */
    private val onPhotoClick = View.OnClickListener {
        val index = it.getTag(R.id.tag_index) as Int
        val photos = it.getTag(R.id.tag_photos) as java.util.ArrayList<String>
        RouteNavigator.openLargePhotos(context, index, photos)
    }

    /**
     * Used for reply lines whose replyType is 1; both ids must be present as Long tags, and
     * bindReplies sets them on every reply line.
     */
    private val onReplyItemClick = View.OnClickListener {
        val replyId = it.getTag(R.id.osmReplyId) as Long
        val reviewId = it.getTag(R.id.osmReviewId) as Long
        if (actionListener != null) {
            actionListener!!.onReplyItemSelected(reviewId, replyId)
        }

    }

    /**
     * Serves both the review's own reply button and reply lines of other types. The review button
     * carries no reply id, so the listener receives 0 and the reviewer's nickname as the writer; a
     * reply line passes its own reply id and writer.
     */
    private val onReplyButtonClick = View.OnClickListener {
        val reviewId = it.getTag(R.id.osmReviewId) as Long
        val replyId = it.getTag(R.id.osmReplyId) as Long?
        val writer = it.getTag(R.id.osmReplyWriter) as String?
        if (actionListener != null) {
            actionListener!!.onReplyButtonSelected(it, reviewId, replyId
                    ?: 0, writer ?: "")
        }
    }

    /**
     * Logs a click event first, then branches on the review's report status tag: status 0 means
     * the review has not been reported yet and needs a server check before the report page can
     * open.
     */
    private val onReportClick = View.OnClickListener {
        val status = it.getTag(R.id.osmReviewStatus)
        val reviewId = it.getTag(R.id.osmReviewId) as Long
        val pageId = com.meituan.android.common.statistics.utils.PageUtils.generatePageInfoKey(this)
        com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(pageId, "b_lu23chgu", null, "c_gh523cmz")

        if (status == 0) {
            // 检查举报事件是否符合规范
            val merchantMApiService: DefaultMApiService = MerchantMApiService(context)
            val request = ReviewReportCheckRequest()
            request.shopUuid = shopUuid
            request.bizAcctId = AccountUtils.bizAcctId
            val call = request.fetch()
            // The check result decides the outcome: code 200 with data true opens the report page,
            // code 200 with data false shows the time-ran-out message, any other code shows the
            // server's message, and a null result does nothing.
            merchantMApiService.exec(call, object : MApiModelCallback<ReportCheckResultDo>() {
                override fun onRequestFailed(request: com.dianping.dataservice.mapi.MApiRequest<ReportCheckResultDo>?, msg: SimpleMsg?) {
                    ToastUtils.showToast(context, msg!!.content())
                }

                override fun onRequestFinish(request: com.dianping.dataservice.mapi.MApiRequest<ReportCheckResultDo>?, result: ReportCheckResultDo?) {
                    if (result != null && result.code == 200) {
                        if (result.data) {
                            RouteNavigator.openReport(context, reviewId, sourceType)
                        } else {
                            ToastUtils.showToast(context, context.getString(R.string.reviews_report_time_run_out))
                        }
                    } else {
                        if (result != null) {
                            ToastUtils.showToast(context, result.message)
                        }
                    }
                }
            })
        } else {
            // 已经举报过了，直接跳转举报页面
            RouteNavigator.openReport(context, reviewId, sourceType)
        }
    }

    /**
     * Resets both expand-state maps and the error flag because the new list may reuse or drop
     * earlier review ids. It does not notify the RecyclerView, so the caller must refresh after
     * calling it.
     */
    fun updateData(data: ReviewListResultDO) {
        expandedStates.clear()
        contentExpandStates.clear()
        hasLoadError = false
        this.data = data
    }

    fun setActionListener(listener: ReviewActionListener) {
        this.actionListener = listener
    }

    /**
     * One extra row follows the reviews for the footer, and an empty list still yields one row for
     * the empty view; for example, 10 reviews give 11 rows and 0 reviews give 1.
     */
    override fun getItemCount(): Int {
        if (!data.present) {
            return 0
        }
        if (data.reviewList.isEmpty())
            return 1
        return data.reviewList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // A count of 1 only occurs with an empty list, since any review also adds a footer;
        // otherwise the row just past the last review index is the footer.
        if (itemCount == 1) {
            return TYPE_EMPTY
        } else if (position == data.reviewList.size) {
            return TYPE_MORE
        }
        return TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_MORE -> {
                val itemView = inflater.inflate(R.layout.item_reviews_more_btn, parent, false)
                return LoadMoreViewHolder(itemView)
            }
            TYPE_EMPTY -> {
                val itemView = inflater.inflate(R.layout.item_reviews_empty_view, parent, false)
                return EmptyViewHolder(itemView)
            }
            else -> {
                val itemView = inflater.inflate(R.layout.item_review, parent, false)
                return ReviewViewHolder(itemView)
            }
        }
    }

    /**
     * Empty rows need no binding. Review rows map position straight to the review list index,
     * which holds because the footer comes after all reviews.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is LoadMoreViewHolder) {
            holder.bind(!data.lastPage)
        } else if (holder is ReviewViewHolder) {
            val item = data.reviewList[position]
            // set basic data
            holder.avatar.setImage(item.userFace)
            holder.userLevel.setTextOrGone(item.userLevel)
            holder.username.setTextOrInvisible(item.nickName)
            holder.date.setTextOrGone(item.commentTime)
            // The star value is stored on a tenfold scale; for example, 45 is drawn as 4.5 stars.
            holder.scoreBar.setStar(item.star / 10f)
            holder.poiDesc.setTextOrGone(item.starDetail)

            // set photo data
            val bigImages = ArrayList<String>()
            // Big image URLs are collected for every photo, not just the three shown, so the
            // viewer can page through all of them.
            for (image in item.reviewImages) {
                bigImages.add(image.bigImage)
            }
            val photoViews = arrayOf(holder.photo1, holder.photo2, holder.photo3)
            // Tags go on all three slots even when fewer photos exist; only slots that get
            // onPhotoClick below ever read them.
            for (i in 0 until 3) {
                photoViews[i].setTag(R.id.tag_index, i)
                photoViews[i].setTag(R.id.tag_photos, bigImages)
            }
            // 设置文字内容
            if (!TextUtils.isEmpty(item.reviewBody)) {
                // Restores the remembered expand state for this review id, defaulting to
                // collapsed. The ReviewExpandListener callbacks then set the toggle's visibility
                // and label.
                holder.content.setContent(item.reviewBody, contentExpandStates[item.reviewId] == true, ReviewExpandListener(holder, this@ReviewAdapter))
                holder.content.show()
            } else {
                holder.content.gone()
                holder.visibilitySwitch.gone()
            }

            // The toggle's current label tells which way to go: the expand label means the user
            // wants to expand. The choice is saved by review id so a recycled row can restore it.
            holder.visibilitySwitch.setOnClickListener {
                val isExpand = (it as TextView).text == context.getString(R.string.reviews_expand)
                holder.content.setChanged(isExpand)
                contentExpandStates[item.reviewId] = isExpand
            }

            // Thumbnails fill from the first slot. Unused slots get an empty URL and lose their
            // listener, so a recycled row keeps no old image or click. With 5 photos, three
            // thumbnails show and the count badge reads 5.
            if (item.reviewImages.isNotEmpty()) {
                holder.photoContainer.show()
                holder.bindPhotoCount(item.reviewImages.size)
                if (item.reviewImages.size > 2) {
                    holder.photo1.setImageUrlOrHide(item.reviewImages[0].smallImage)
                    holder.photo1.setOnClickListener(onPhotoClick)
                    holder.photo2.setImageUrlOrHide(item.reviewImages[1].smallImage)
                    holder.photo2.setOnClickListener(onPhotoClick)
                    holder.photo3.setImageUrlOrHide(item.reviewImages[2].smallImage)
                    holder.photo3.setOnClickListener(onPhotoClick)
                } else if (item.reviewImages.size == 2) {
                    holder.photo1.setImageUrlOrHide(item.reviewImages[0].smallImage)
                    holder.photo1.setOnClickListener(onPhotoClick)
                    holder.photo2.setImageUrlOrHide(item.reviewImages[1].smallImage)
                    holder.photo2.setOnClickListener(onPhotoClick)
                    holder.photo3.setImageUrlOrHide("")
                    holder.photo3.setOnClickListener(null)
                } else if (item.reviewImages.size < 2) {
                    holder.photo1.setImageUrlOrHide(item.reviewImages[0].smallImage)
                    holder.photo1.setOnClickListener(onPhotoClick)
                    holder.photo2.setImageUrlOrHide("")
                    holder.photo2.setOnClickListener(null)
                    holder.photo3.setImageUrlOrHide("")
                    holder.photo3.setOnClickListener(null)
                }
            } else {
                holder.photoContainer.gone()
            }

            holder.poiName.setTextOrGone(item.consumeShop)
            holder.visitorCount.setTextOrGone(item.viewCount)
            holder.likeCount.setTextOrGone(item.approveCount)

            // The reply button carries no reply id tag, which onReplyButtonClick turns into 0.
            holder.replyButton.setTag(R.id.osmReviewId, item.reviewId)
            holder.replyButton.setTag(R.id.osmReplyPosition, position)
            holder.replyButton.setTag(R.id.osmReplyWriter, item.nickName)
            holder.replyButton.setOnClickListener(onReplyButtonClick)

            // Status 0 shows the report label; any other status shows the reported label, and a
            // tap then skips the server check.
            holder.reportButton.text = when (item.reportStatus) {
                0 -> context.getString(R.string.reviews_report)
                else -> context.getString(R.string.reviews_reported)
            }

            holder.reportButton.setTag(R.id.osmReviewId, item.reviewId)
            holder.reportButton.setTag(R.id.osmReviewStatus, item.reportStatus)

            holder.reportButton.setOnClickListener(onReportClick)
            holder.reportButton.visibility = if (reportButtonMode == 1) View.GONE else View.VISIBLE


            // Position is passed along only to be stored as a tag on each reply line.
            holder.bindReplies(item.replyList, item.reviewId, position)
        }
    }

    /**
     * Merges the next page into the current data: the cursor and last-page flag are taken from the
     * new page, and its reviews are appended in order. Expand states are kept because earlier rows
     * stay in place. The whole list is refreshed, which also rebinds the footer.
     */
    fun appendPage(extensionData: ReviewListResultDO) {
        data.nextIndex = extensionData.nextIndex
        data.lastPage = extensionData.lastPage
        data.reviewList = data.reviewList + extensionData.reviewList
        hasLoadError = false
        notifyDataSetChanged()
    }

    /**
     * Scans every review, not just the first match, and rebuilds the matching review's reply array
     * without the given reply id. A review's list index equals its adapter position, so only that
     * row is refreshed. Unknown ids change nothing.
     */
    fun removeReply(replyId: Long, reviewId: Long) {
        val count = data.reviewList.size
        var i = 0
        while (i < count) {
            if (reviewId == data.reviewList[i].reviewId) {
                val titles = ArrayList<ReviewReplyDO>()
                for (item in data.reviewList[i].replyList) {
                    if (item.replyId != replyId) {
                        titles.add(item)
                    }
                }
                data.reviewList[i].replyList = titles.toTypedArray()
                notifyItemChanged(i)
            }
            i++
        }
    }

    /**
     * Appends the reply to the end of each review with the given id and refreshes that row. Its
     * expanded state is untouched, so a reply list already longer than three stays open or closed
     * as before.
     */
    fun addReply(reviewId: Long, replyItem: ReviewReplyDO) {
        val count = data.reviewList.size
        var i = 0
        while (i < count) {
            if (reviewId == data.reviewList.get(i).reviewId) {
                data.reviewList.get(i).replyList = data.reviewList.get(i).replyList.plus(replyItem)
                notifyItemChanged(i)
            }
            i++
        }
    }

    /**
     * Only the footer reads the flag, but the whole list is refreshed to rebind it.
     */
    fun showLoadError() {
        hasLoadError = true
        notifyDataSetChanged()
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Holds direct references to every view of a review row, looked up once per inflated row.
     */
    inner class ReviewViewHolder(itemRoot: View) : RecyclerView.ViewHolder(itemRoot) {

        val avatar: com.dianping.imagemanager.TrackableImageView = itemRoot.findViewById(R.id.review_avatar)
        val userLevel: TextView = itemRoot.findViewById(R.id.review_user_level)
        val username: TextView = itemRoot.findViewById(R.id.review_username)
        val date: TextView = itemRoot.findViewById(R.id.review_date)
        val scoreBar: OsmRatingBar = itemRoot.findViewById(R.id.review_score)
        val poiDesc: TextView = itemRoot.findViewById(R.id.review_poi_desc)
        val content: ExpandTextView = itemRoot.findViewById(R.id.review_content)
        val visibilitySwitch: TextView = itemRoot.findViewById(R.id.review_visibility_switch)
        val photoContainer: LinearLayout = itemRoot.findViewById(R.id.review_photo_container)
        val photo1: com.dianping.imagemanager.TrackableImageView = itemRoot.findViewById(R.id.review_photo_1)
        val photo2: com.dianping.imagemanager.TrackableImageView = itemRoot.findViewById(R.id.review_photo_2)
        val photo3: com.dianping.imagemanager.TrackableImageView = itemRoot.findViewById(R.id.review_photo_3)
        val photoCount: TextView = itemRoot.findViewById(R.id.review_photo_count)
        val poiName: TextView = itemRoot.findViewById(R.id.review_poi_name)
        val visitorCount: TextView = itemRoot.findViewById(R.id.review_visitor_count)
        val likeCount: TextView = itemRoot.findViewById(R.id.review_like_count)
        val replyButton: TextView = itemRoot.findViewById(R.id.review_reply_button)
        val reportButton: TextView = itemRoot.findViewById(R.id.review_report_button)
        val separator: View = itemRoot.findViewById(R.id.review_separator)
        val commentsContainer: LinearLayout = itemRoot.findViewById(R.id.review_comments_container)
        val commentsVisibilitySwitch: TextView = itemRoot.findViewById(R.id.review_comments_visibility_switch)

        /**
         * Reads the switch label to learn the current state: the collapse label means the list is
         * open.
         */
        private fun toggleComments(reviewId: Long) {
            if (commentsVisibilitySwitch.text == context.getString(R.string.reviews_collapse)) {
                collapseComments(reviewId)
            } else {
                expandComments(reviewId)
            }
        }

        /**
         * Hides every reply after the third and puts the total count in the label; for example, 5
         * replies leave 3 visible and a label built from 5. The state is saved for rebinding.
         */
        private fun collapseComments(reviewId: Long) {
            if (commentsContainer.childCount > 3) {
                for (i in 3 until commentsContainer.childCount) {
                    commentsContainer.getChildAt(i).gone()
                }
            }
            commentsVisibilitySwitch.text = context.getString(R.string.reviews_show_all_comments, commentsContainer.childCount)
            expandedStates[reviewId] = false
        }

        private fun expandComments(reviewId: Long) {
            if (commentsContainer.childCount > 3) {
                for (i in 3 until commentsContainer.childCount) {
                    commentsContainer.getChildAt(i).show()
                }
            }
            commentsVisibilitySwitch.text = context.getString(R.string.reviews_collapse)
            expandedStates[reviewId] = true
        }

        /**
         * The badge only appears when there are more photos than thumbnail slots.
         */
        fun bindPhotoCount(count: Int) {
            if (count > 3) {
                photoCount.text = count.toString()
                photoCount.show()
            } else {
                photoCount.gone()
            }
        }

        /**
         * Rebuilds the reply lines from scratch on every bind, since a recycled row may hold lines
         * from another review. Each line shows the writer, an optional reply-to receiver, a colon
         * and the content in set colors. It also carries the ids that the click handlers read
         * back.
         */
        fun bindReplies(replies: Array<ReviewReplyDO>, reviewId: Long, position: Int) {
            if (replies.isNotEmpty()) {
                separator.show()
                commentsContainer.show()
                commentsContainer.removeAllViews()

                for (reply in replies) {
                    val itemView = inflater.inflate(R.layout.item_comment, commentsContainer, false) as TextView

                    val text = StyledTextBuilder()
                            .appendSpan(reply.replyWriter, ForegroundColorSpan(context.getColorCompat(R.color.green_dark)))

                    if (!TextUtils.isEmpty(reply.replyReceiver)) {
                        text.appendSpan(context.getString(R.string.reviews_reply), ForegroundColorSpan(context.getColorCompat(R.color.black_22)))
                                .appendSpan(reply.replyReceiver, ForegroundColorSpan(context.getColorCompat(R.color.green_dark)))
                    }

                    text.appendSpan(context.getString(R.string.reviews_colon), ForegroundColorSpan(context.getColorCompat(R.color.green_dark)))
                            .appendSpan(reply.replyContent, ForegroundColorSpan(context.getColorCompat(R.color.black_22)))

                    itemView.text = text
                    itemView.setTag(R.id.osmReviewId, reviewId)
                    itemView.setTag(R.id.osmReplyId, reply.replyId)
                    itemView.setTag(R.id.osmReplyWriter, reply.replyWriter)
                    itemView.setTag(R.id.osmReplyPosition, position)
                    // Type 1 replies go to onReplyItemSelected; any other type starts a reply to
                    // that writer through the reply handler.
                    itemView.setOnClickListener(if (reply.replyType == 1) onReplyItemClick else onReplyButtonClick)
                    itemView.setBackgroundResource(R.drawable.osm_bt_bg_white_selector)

                    commentsContainer.addView(itemView)
                }

                // More than three replies need the toggle. Its saved state is applied only after
                // all lines exist, since collapse and expand act on the container's children; the
                // default is collapsed.
                if (replies.size > 3) {
                    if (expandedStates[reviewId] != true) {
                        collapseComments(reviewId)
                    } else {
                        expandComments(reviewId)
                    }
                    // The review id travels on the tag rather than in the closure, and falls back
                    // to 0 if the tag is missing.
                    commentsVisibilitySwitch.setTag(R.id.osmReviewId, reviewId)
                    commentsVisibilitySwitch.setOnClickListener {
                        toggleComments(it.getTag(R.id.osmReviewId) as Long? ?: 0)
                    }
                    commentsVisibilitySwitch.show()
                } else {
                    commentsVisibilitySwitch.gone()
                }
            } else {
                separator.gone()
                commentsContainer.gone()
                commentsVisibilitySwitch.gone()
            }
        }
    }

    inner class LoadMoreViewHolder(itemRoot: View) : RecyclerView.ViewHolder(itemRoot) {

        private val loadMoreText: TextView = itemRoot.findViewById(R.id.reviews_load_more)

        /**
         * A previous load error outranks the page state: the retry tap clears the flag and asks
         * for the next page again. On the last page the text changes and taps do nothing.
         */
        fun bind(hasMore: Boolean) {
            if (hasLoadError) {
                loadMoreText.text = context.getString(R.string.reviews_retry_load_comments)
                loadMoreText.setOnClickListener {
                    hasLoadError = false
                    actionListener?.onLoadMoreRequested()
                }
            } else if (!hasMore) {
                loadMoreText.text = context.getString(R.string.reviews_no_more_comments)
                loadMoreText.setOnClickListener(null)
            } else {
                loadMoreText.text = context.getString(R.string.reviews_load_more_comments)
                loadMoreText.setOnClickListener {
                    actionListener?.onLoadMoreRequested()
                }
            }
        }
    }

    /**
     * Called only from click handlers in this adapter; the host sets it through setActionListener.
     */
    interface ReviewActionListener {
        fun onReplyItemSelected(reviewId: Long, replyId: Long)
        fun onReplyButtonSelected(view: View, reviewId: Long, replyId: Long, writer: String)
        fun onLoadMoreRequested()
    }

    /**
     * Receives callbacks from the row's ExpandTextView and keeps the body toggle in step with it:
     * shown with the collapse label when expanded, shown with the expand label when collapsed, and
     * hidden when the text fits.
     */
    class ReviewExpandListener internal constructor(private val holder: RecyclerView.ViewHolder, private val adapter: ReviewAdapter) : ExpandTextView.ExpandListener {

        override fun onExpanded() {
            (holder as ReviewViewHolder).visibilitySwitch.show()
            (holder as ReviewViewHolder).visibilitySwitch.text = adapter.context.getString(R.string.reviews_collapse)
        }

        override fun onCollapsed() {
            (holder as ReviewViewHolder).visibilitySwitch.show()
            (holder as ReviewViewHolder).visibilitySwitch.text = adapter.context.getString(R.string.reviews_expand)
        }

        override fun onNotOverflowing() {
            (holder as ReviewViewHolder).visibilitySwitch.gone()
        }
    }

}
