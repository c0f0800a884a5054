/*
 * Shows the reviews screen: it turns the launching link's query parameters into a fragment
 * argument bundle, puts a ReviewsFragment in the fragment container, and swaps that fragment when
 * the bottom tab changes. Each installed fragment gets a new ReviewsPresenterImpl, which hands
 * itself to that fragment. The fragment calls back through ReviewsListener to open a reply editor
 * at the bottom of the screen. The typed text goes back to the fragment's replyToReview, and
 * onReplyPosted closes the editor.
 */
package com.meituan.overseamerchant.reviews

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.TextInputEditText
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.BaseActivity
import com.meituan.overseamerchant.base.ext.gone
import com.meituan.overseamerchant.base.ext.replaceFragment
import com.meituan.overseamerchant.base.ext.show
import com.meituan.overseamerchant.data.source.DataSourceProvider

class ReviewsActivity : BaseActivity(), ReviewsFragment.ReviewsListener {
    private lateinit var fragment: ReviewsFragment

    /**
     * This is the target whose draft the editor holds, and it starts at 0. onReplyRequested
     * compares against it to decide whether to keep or clear the editor text.
     */
    private var replyTargetId: Long = 0

    private lateinit var commentContainer: LinearLayout
    private lateinit var commentEdit: TextInputEditText
    private lateinit var tabContainer: BottomNavigationView
    private lateinit var presenter: ReviewsPresenterImpl

    override val isSessionCheckEnabled = true

    /**
     * Back is handled in order: an open reply editor closes first, then the fragment may consume
     * the press, and only after that does the activity handle it.
     */
    override fun onBackPressed() {
        if (commentContainer.visibility == View.VISIBLE) {
            hideCommentEditor()
            return
        }
        if (fragment.onBackPressed()) return
        super.onBackPressed()
    }

    /**
     * The tab bar and the comment container are shown in turn, so only one of them fills the
     * bottom of the screen. The keyboard is hidden using the edit's window token.
     */
    private fun hideCommentEditor() {
        tabContainer.show()
        commentEdit.clearFocus()
        commentContainer.gone()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(commentEdit.windowToken, 0)
    }

    private fun showCommentEditor() {
        tabContainer.gone()
        commentContainer.show()
        commentEdit.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(commentEdit, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = parseArguments()
        setContentView(R.layout.activity_reviews_container)
        commentContainer = findViewById(R.id.reviews_comment_edit_container) as LinearLayout
        commentEdit = findViewById(R.id.reviews_comment_edit) as TextInputEditText
        tabContainer = findViewById(R.id.reviews_type) as BottomNavigationView
        // Type 1 selects the coupon tab and type 2 selects the shop tab. Any other value leaves
        // the layout's default tab, including the 0 that getInt returns when there was no link
        // data. The item listener is attached only later, so this selection installs no fragment.
        when (args.getInt("ARGS_KEY_REVIEWS_TYPE")) {
            1 -> {
                tabContainer.selectedItemId = R.id.navigation_coupon_reviews
            }
            2 -> {
                tabContainer.selectedItemId = R.id.navigation_poi_reviews
            }
        }

        // After recreation the fragment manager still holds the restored fragment, so a new one is
        // made only when none is found. This keeps a second fragment from being added to the
        // container.
        var current = supportFragmentManager.findFragmentById(R.id.fragment_container) as ReviewsFragment?
        if (current == null) {
            current = ReviewsFragment.newInstanceWithArgs(args)
            replaceFragment(current, R.id.fragment_container)
        }
        fragment = current
        // The presenter registers itself with the fragment in its constructor, so building it is
        // what gives the fragment its presenter.
        presenter = ReviewsPresenterImpl(DataSourceProvider.getAccountStore(), fragment)
        tabContainer.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                // Each selection builds a new fragment for type 1 or 2 and a presenter bound to
                // that new fragment.
                R.id.navigation_coupon_reviews -> {
                    fragment = ReviewsFragment.newInstance(1)
                    replaceFragment(fragment, R.id.fragment_container)
                    presenter = ReviewsPresenterImpl(DataSourceProvider.getAccountStore(), fragment)
                }
                R.id.navigation_poi_reviews -> {
                    fragment = ReviewsFragment.newInstance(2)
                    replaceFragment(fragment, R.id.fragment_container)
                    presenter = ReviewsPresenterImpl(DataSourceProvider.getAccountStore(), fragment)
                }
            }
            return@setOnNavigationItemSelectedListener true
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // parseArguments reads the activity's intent, so the new link replaces the old one first.
        setIntent(intent)
        // The current fragment is reused for the new link: its arguments are replaced first, and
        // then readArguments is called on it.
        fragment.arguments = parseArguments()
        fragment.readArguments()
    }

    /**
     * Returns an empty bundle when the intent has no data Uri. Otherwise reviewstype falls back to
     * 2 when it is missing or not a number, so reviewstype=abc gives 2. The other integer keys are
     * left out rather than stored as 0, and shopuuid is stored only when it is non-empty.
     */
    private fun parseArguments(): Bundle {
        val data = intent.data
        val bundle = Bundle()
        if (null != data) {
            bundle.putOptionalInt("ARGS_KEY_REVIEWS_TYPE",
                    data.getQueryParameter("reviewstype")?.toIntOrNull() ?: 2)
            bundle.putOptionalInt("ARGS_KEY_REVIEWS_PLATFORM_ID", data.getQueryParameter("platformid")?.toIntOrNull())
            bundle.putOptionalInt("ARGS_KEY_REVIEWS_FILTER", data.getQueryParameter("reviewfilter")?.toIntOrNull())
            data.getQueryParameter("shopuuid")?.apply {
                if (!TextUtils.isEmpty(this)) {
                    bundle.putString("ARGS_KEY_REVIEWS_SHOP_UUID", this)
                }
            }
            bundle.putOptionalInt("ARGS_KEY_REVIEWS_COUPON_ID", data.getQueryParameter("couponid")?.toIntOrNull())
        }
        return bundle
    }

    /**
     * A null value leaves the key absent, so readers can tell an omitted parameter from a real 0.
     */
    private fun Bundle.putOptionalInt(key: String, value: Int?) {
        value?.let { putInt(key, it) }
    }

    /**
     * A draft survives only while the same target is requested again. Reopening target 5 keeps its
     * text, while switching to target 7 clears the text and remembers 7.
     */
    override fun onReplyRequested(platformId: Int, targetId: Long, reviewId: Long, receiver: String) {
        if (targetId != replyTargetId) {
            commentEdit.setText("")
            replyTargetId = targetId
        }

        commentEdit.hint = "${getString(R.string.reviews_reply)} $receiver"
        commentEdit.imeOptions = EditorInfo.IME_ACTION_SEND
        commentEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
        commentEdit.maxLines = 3
        commentEdit.setHorizontallyScrolling(false)
        // The listener is replaced on every request, so it sends with this call's platformId,
        // targetId and reviewId. Non-empty text is passed to the fragment and the action is
        // consumed. Empty text shows a toast and returns false, and the editor stays open until
        // onReplyPosted.
        commentEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (!TextUtils.isEmpty(commentEdit.text)) {
                    fragment.replyToReview(platformId, targetId, reviewId, commentEdit.text.toString())
                    return@setOnEditorActionListener true
                }
                showToast(getString(R.string.reviews_empty_comment_error))
            }
            false
        }

        showCommentEditor()
    }

    /**
     * Clearing the text here means a later request for the same target opens an empty editor.
     */
    override fun onReplyPosted() {
        commentEdit.setText("")
        hideCommentEditor()
    }
}
