/*
 * Publishes each lifecycle step as an ActivityEvent on a BehaviorSubject, which replays the latest
 * step to each new subscriber.
 */
package com.meituan.android.contacts.base.ui.rx;

import android.os.Bundle;

import com.meituan.android.contacts.base.ui.BaseFlurryActivity;
import com.trello.rxlifecycle.ActivityEvent;

import rx.subjects.BehaviorSubject;

public class RxActivity extends BaseFlurryActivity {
    private final BehaviorSubject<ActivityEvent> lifecycleSubject =
            BehaviorSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onDestroy() {
        // Teardown events are emitted before calling super and setup events after it, so
        // subscribers hear of pause, stop and destroy while the activity is still in its earlier
        // state.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }
}
