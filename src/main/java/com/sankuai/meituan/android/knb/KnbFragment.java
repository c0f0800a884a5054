/*
 * Hosts a web page in a support Fragment by handing each lifecycle callback to a
 * KnbFragmentDelegate. onCreate builds the delegate, attaches it to the activity and arguments,
 * then calls the onDelegateReady hook, and onCreateView lets decorateView wrap the delegate's
 * view. onActivityCreated restores saved state and registers the current url with RouterManager,
 * and onDestroy removes that activity again. The delegate field stays null until onCreate, so no
 * other callback and no getDelegateConfig call may run before it.
 */
package com.sankuai.meituan.android.knb;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class KnbFragment extends Fragment {
    /**
     * Set by initDelegate during onCreate; subclasses may rely on it from onDelegateReady onward.
     */
    protected KnbFragmentDelegate delegate;

    /**
     * 获得信息配置Bean
     *
     * @return
     */
    public KnbFragmentDelegate.Navigator getDelegateConfig() {
        // Throws if called before onCreate, because delegate is still null then.
        return delegate.getNavigator();
    }

    /**
     * 用于初始化 delegate
     */
    protected final void initDelegate() {
        delegate = createDelegate();
    }

    /**
     * @deprecated 子类可以直接重载此方法，通过创建 {@link KnbFragmentDelegate} 完成定制。
     * 也可以直接在 {@link #onDelegateReady()} 中设置，因为此时 delegate 已经初始化为非 null。
     *
     * @return delegate 对象
     */
    @Deprecated
    protected KnbFragmentDelegate createDelegate() {
        // An override must return a non-null delegate, since every lifecycle method here
        // dereferences it without a check.
        return KnbFragmentFactory.create(1);
    }

    /**
     * Hook method called when delegate is created.
     * Usually child class should override this method
     * to customize their delegate object.
     */
    protected void onDelegateReady() {
    }

    /**
     * 装饰最上层视图，比如增加一个遮罩等。
     * 或者在外部新增一个 FrameLayout 等
     *
     * @param delegateContentView 创建的内容
     * @return 返回需要的 view
     */
    protected View decorateView(View delegateContentView) {
        // 默认不装饰
        return delegateContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        delegate.restoreState(savedInstanceState);
        // Reads the delegate's current url, so restoreState runs first; the same activity is
        // removed from RouterManager in onDestroy.
        RouterManager.getInstance().addActivity(getDelegateConfig().getCurrentUrl(), getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The delegate must exist before attach, and onDelegateReady only runs after attach has
        // received the activity and arguments.
        initDelegate();
        delegate.attach(getActivity(), getArguments());
        onDelegateReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Whatever decorateView returns becomes the fragment's root view; by default that is the
        // delegate's view unchanged.
        return decorateView(delegate.createView(inflater, container));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.destroy();
        RouterManager.getInstance().removeActivity(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        delegate.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        delegate.stop();
    }

}
