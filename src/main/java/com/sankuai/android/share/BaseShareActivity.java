package com.sankuai.android.share;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sankuai.android.share.action.ChannelFactory;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareHandler;
import com.sankuai.android.share.util.ShareUtil;

/**
 * The share screen. Its intent carries what to share (EXTRA_SHARE_DATA, a Serializable) and
 * what it is (EXTRA_SHARE_CONTENT_TYPE); a subclass builds one bean per channel key from it, the
 * share panel lists those channels, and the chosen channel's handler shares its bean. A cancelled
 * panel or a share result closes the screen.
 */
public abstract class BaseShareActivity extends AppCompatActivity implements ShareCallback {
    public static final String EXTRA_SHARE_DATA = "extra_share_data";
    public static final String EXTRA_SHARE_CONTENT_TYPE = "extra_share_content_type";

    protected int shareContentType;
    private SparseArray<ShareBaseBean> shareBeans;

    /** One bean per channel key, or null when the data cannot be shared. */
    protected abstract SparseArray<ShareBaseBean> createShareBeans(Object shareData);

    /** The user chose the channel with this key; its share starts next. */
    protected void onShareTypeSelected(int shareType) {
    }

    /** A channel reported how its share ended. */
    protected void onSharePlatformSelected(ShareHandler.ShareChannel shareChannel, ShareCallback.ShareResult shareResult) {
    }

    protected ShareBaseBean getShareBean(int channel) {
        return shareBeans == null ? null : shareBeans.get(channel);
    }

    /** Shares the bean of this channel key through its channel. */
    protected void startShare(int channel) {
        ShareBaseBean bean = getShareBean(channel);
        ShareHandler.ShareChannel shareChannel = channelOf(channel);
        if (bean != null && shareChannel != null) {
            ChannelFactory.createChannel(this, shareChannel).share(bean, this);
        }
    }

    @Override
    public void onShareResult(ShareHandler.ShareChannel shareChannel, ShareCallback.ShareResult result) {
        onSharePlatformSelected(shareChannel, result);
        finish();
    }

    private static ShareHandler.ShareChannel channelOf(int key) {
        switch (key) {
            case 1:
                return ShareHandler.ShareChannel.SINA_WEIBO;
            case 2:
                return ShareHandler.ShareChannel.QZONE;
            case 128:
                return ShareHandler.ShareChannel.WEIXIN_FRIEDN;
            case 256:
                return ShareHandler.ShareChannel.WEIXIN_CIRCLE;
            case 512:
                return ShareHandler.ShareChannel.QQ;
            case 1024:
                return ShareHandler.ShareChannel.MORE_SHARE;
            default:
                return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareContentType = getIntent().getIntExtra(EXTRA_SHARE_CONTENT_TYPE, 0);
        shareBeans = createShareBeans(getIntent().getSerializableExtra(EXTRA_SHARE_DATA));
        if (shareBeans == null || shareBeans.size() == 0) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            final SharePanelFragment panel = new SharePanelFragment();
            panel.setAdapter(new ChannelAdapter(panel));
            panel.setDismissListener(new SharePanelFragment.DismissCallback() {
                @Override
                public void onDismissed(DialogInterface dialog, boolean canceled) {
                    if (canceled) {
                        finish();
                    }
                }
            });
            panel.show(getSupportFragmentManager(), "share_panel");
        }
    }

    /** The panel's grid: one labelled cell per channel that has a bean. */
    private class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final SharePanelFragment panel;

        ChannelAdapter(SharePanelFragment panel) {
            this.panel = panel;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView label = new TextView(parent.getContext());
            label.setGravity(Gravity.CENTER);
            label.setMinHeight(ShareUtil.dip2px(parent.getContext(), 64));
            return new RecyclerView.ViewHolder(label) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final int key = shareBeans.keyAt(position);
            ((TextView) holder.itemView).setText(ShareChannelLabels.getChannelLabel(BaseShareActivity.this, key));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    panel.hideCanceled();
                    onShareTypeSelected(key);
                    startShare(key);
                }
            });
        }

        @Override
        public int getItemCount() {
            return shareBeans.size();
        }
    }
}
