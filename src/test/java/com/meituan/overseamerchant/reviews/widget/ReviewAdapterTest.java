package com.meituan.overseamerchant.reviews.widget;

import static org.junit.Assert.assertEquals;

import com.meituan.overseamerchant.data.model.entity.ReviewListResultDO;
import com.meituan.overseamerchant.data.model.entity.ReviewListUnitDO;
import com.meituan.overseamerchant.data.model.entity.ReviewReplyDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reviews: pages append after the first, and deleting a reply removes only that reply. */
@RunWith(RobolectricTestRunner.class)
public class ReviewAdapterTest {

    private static ReviewListUnitDO review(long id, long... replyIds) {
        ReviewListUnitDO review = new ReviewListUnitDO();
        review.reviewId = id;
        review.replyList = new ReviewReplyDO[replyIds.length];
        for (int i = 0; i < replyIds.length; i++) {
            review.replyList[i] = new ReviewReplyDO();
            review.replyList[i].replyId = replyIds[i];
        }
        return review;
    }

    private static ReviewListResultDO page(ReviewListUnitDO... reviews) {
        ReviewListResultDO page = new ReviewListResultDO();
        page.reviewList = reviews;
        return page;
    }

    @Test
    public void pagesAppendAndReplyDeletionKeepsOthers() {
        ReviewAdapter adapter = new ReviewAdapter(RuntimeEnvironment.getApplication());
        adapter.updateData(page(review(1, 10, 11)));
        assertEquals(2, adapter.getItemCount());
        adapter.appendPage(page(review(2)));
        assertEquals(3, adapter.getItemCount());

        adapter.removeReply(10, 1);
        ReviewListResultDO shown = org.robolectric.util.ReflectionHelpers.getField(adapter, "data");
        assertEquals(1, shown.reviewList[0].replyList.length);
        assertEquals(11, shown.reviewList[0].replyList[0].replyId);
    }
}
