/*
 * A LinearLayout that inflates the review summary header: the source, the score, a star bar, the
 * total count, and five rows that each show a star level, a progress bar and a percentage. All
 * child views are bound once in init, so setData can be called any time after construction. The
 * view registers with ReviewDataDispatcher while attached to a window and unregisters on detach.
 * The dispatcher's listener interface declares no callbacks, so the content changes only through
 * setData.
 */
package com.meituan.overseamerchant.reviews.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.data.model.entity.BasicReviewResultDO
import java.util.Locale

class CommentTopView(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet), ReviewDataDispatcher.DataObtainedListener {

    private lateinit var tvCommentSource: TextView
    private lateinit var tvCommentScore: TextView
    private lateinit var rbCommentStar: OsmRatingBar
    private lateinit var tvCommentTotalCount: TextView

    private lateinit var llStar1: LinearLayout
    private lateinit var llStar2: LinearLayout
    private lateinit var llStar3: LinearLayout
    private lateinit var llStar4: LinearLayout
    private lateinit var llStar5: LinearLayout

    init {
        LinearLayout.inflate(context, R.layout.osm_comment_top_view, this)
        tvCommentSource = findViewById(R.id.tv_comment_source)
        tvCommentScore = findViewById(R.id.tv_comment_score)
        rbCommentStar = findViewById(R.id.rb_comment_star)
        tvCommentTotalCount = findViewById(R.id.tv_comment_totalCount)

        llStar1 = findViewById(R.id.ll_star1)
        llStar2 = findViewById(R.id.ll_star2)
        llStar3 = findViewById(R.id.ll_star3)
        llStar4 = findViewById(R.id.ll_star4)
        llStar5 = findViewById(R.id.ll_star5)

        // The five rows share one row layout with the same child ids, so each lookup is scoped to
        // its row container; the label text is the only thing that tells the rows apart.
        llStar1.findViewById<TextView>(R.id.tv_star_num).text = "1"
        llStar2.findViewById<TextView>(R.id.tv_star_num).text = "2"
        llStar3.findViewById<TextView>(R.id.tv_star_num).text = "3"
        llStar4.findViewById<TextView>(R.id.tv_star_num).text = "4"
        llStar5.findViewById<TextView>(R.id.tv_star_num).text = "5"
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pairing this with the removal in onDetachedFromWindow keeps the singleton dispatcher's
        // list from holding a view that has left the window.
        ReviewDataDispatcher.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ReviewDataDispatcher.removeListener(this)
    }

    fun setData(data: BasicReviewResultDO) {
        tvCommentSource.setText(data.source)
        tvCommentScore.setText(data.score)

        // The model keeps the star value scaled by ten: a value of 45 becomes 4.5f, which
        // OsmRatingBar draws as four full stars and one half star.
        rbCommentStar.setStar(data.star / 10f)

        tvCommentTotalCount.setText(data.totalCount)
        // The same percent value feeds both the bar progress and the ratio label of the row.
        llStar1.findViewById<ProgressBar>(R.id.pb_comment_star_progress).progress = data.star1Percent
        // The Kotlin template has already put the number into the format string, so "%%" becomes a
        // single percent sign and the extra argument is not used; 37 shows as "37%".
        llStar1.findViewById<TextView>(R.id.tv_comment_star_ratio).text =
            String.format(Locale.getDefault(), "${data.star1Percent}%%", data.star1Percent)


        llStar2.findViewById<ProgressBar>(R.id.pb_comment_star_progress).progress = data.star2Percent
        llStar2.findViewById<TextView>(R.id.tv_comment_star_ratio).text =
            String.format(Locale.getDefault(), "${data.star2Percent}%%", data.star2Percent)

        llStar3.findViewById<ProgressBar>(R.id.pb_comment_star_progress).progress = data.star3Percent
        llStar3.findViewById<TextView>(R.id.tv_comment_star_ratio).text =
            String.format(Locale.getDefault(), "${data.star3Percent}%%", data.star3Percent)

        llStar4.findViewById<ProgressBar>(R.id.pb_comment_star_progress).progress = data.star4Percent
        llStar4.findViewById<TextView>(R.id.tv_comment_star_ratio).text =
            String.format(Locale.getDefault(), "${data.star4Percent}%%", data.star4Percent)

        llStar5.findViewById<ProgressBar>(R.id.pb_comment_star_progress).progress = data.star5Percent
        llStar5.findViewById<TextView>(R.id.tv_comment_star_ratio).text =
            String.format(Locale.getDefault(), "${data.star5Percent}%%", data.star5Percent)

    }

}
