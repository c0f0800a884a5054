/*
 * Drives a chat home screen: it shows online status, a permission or setup banner, a settings tip,
 * a notice bar, a card carousel and a tab pager of chat group lists. onCreateView binds the views,
 * builds the status popup and then creates two presenters that call back through the IUserChatView
 * methods (showOnlineStatus, setRightTitle, showTab, onListLoaded, onResultReceived). Each
 * onResume calls refreshData to reload status, popup, survey and chat config, and resumes polling
 * on the current tab; onPause pauses it again. The fragments list, currentTabIndex and the
 * one-shot flags shopGroupRequested and settingTipAdded are shared between these callbacks and the
 * lifecycle methods. The host activity's type, TipHostCallback or BannerHostCallback, decides
 * whether status and tip views go into this fragment's own layout or are handed to the host.
 */
package com.dianping.communication.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.CommunicationIcons;
import com.dianping.communication.ResIdHolderD;
import com.dianping.communication.callback.BannerHostCallback;
import com.dianping.communication.callback.TipHostCallback;
import com.dianping.communication.presenter.HomePresenter;
import com.dianping.communication.ui.adapter.FragmentListPagerAdapter;
import com.dianping.communication.ui.adapter.ViewListPagerAdapter;
import com.dianping.communication.utils.DensityUtils;
import com.dianping.communication.view.RobotViewCallback;
import com.dianping.models.ChatGroupTypeDTO;
import com.dianping.models.ImUserChatConfig;
import com.dianping.models.ShopChatGroupItemDo;
import com.dianping.parrot.kit.commons.BellEmotionKit;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.mvp.IUserChatListPresenter;
import com.dianping.parrot.kit.mvp.IUserChatView;
import com.dianping.parrot.kit.mvp.UserChatPresenter;
import com.dianping.parrot.kit.utils.MoonUtils.TitansIntentUtils;
import com.dianping.parrot.kit.widget.BadgeView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the view for both presenters; every result they deliver arrives through the overridden
 * callbacks below and is written straight into the views bound in initViews.
 */
public class UserChatFragment extends Fragment implements IUserChatView, RobotViewCallback {
    /**
     * Backs the tab pager, so index i is the page at tab position i; fragments are only appended,
     * through addGroupTab and addSpecialTab.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    TabLayout tabLayout;
    ViewPager viewPager;
    FragmentListPagerAdapter pagerAdapter;
    IUserChatListPresenter userChatPresenter;
    HomePresenter statusPresenter;
    /**
     * Set by the pager's onPageSelected; trackPause and refreshData check it against
     * fragments.size() because they can run before showTab has built any pages.
     */
    int currentTabIndex = 0;
    View statusView;
    View settingTipView;
    TextView countView;
    View rootView;
    LinearLayout noticeLayout;
    LinearLayout keepAliveLayout;
    RelativeLayout bottomLayout;
    RelativeLayout bannerLayout;
    /**
     * Built once in initPopupWindow; the visibility of the check marks inside popupView records
     * the current status, and the option clicks read it to decide whether a switch is needed.
     */
    PopupWindow popupWindow;
    View popupView;
    /**
     * Assigned only in onListLoaded when there is more than one card; onDestroy uses both to
     * cancel the pending auto-scroll.
     */
    Handler handler;
    Runnable autoScrollRunnable;
    /**
     * Keeps shopChatGroupType to a single request even though setRightTitle, and so
     * updateBannerLayout, runs again on every refresh.
     */
    boolean shopGroupRequested = false;
    /**
     * Position of the indicator dot that is currently enabled in the card carousel, so the scroll
     * listener can disable it before enabling the new one.
     */
    int currentPageIndex = 0;
    /**
     * Guards the one-time attachment of the settings tip view to this layout or to the host.
     */
    boolean settingTipAdded = false;
    /**
     * Set to true when the function-unset banner is chosen; nothing in this class sets it back to
     * false.
     */
    public boolean needFunctionSet = false;
    /**
     * Latest config passed to updateSettingTip; the tip's click listeners read this field instead
     * of a captured value, so they always open the newest link.
     */
    private ImUserChatConfig settingTipConfig;

    /**
     * Appends a plain group list page whose "type" argument selects its content; fragment and tab
     * are added together so their positions stay aligned.
     */
    private void addGroupTab(int type) {
        ChatGroupListFragment listFragment = new ChatGroupListFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        listFragment.setArguments(b);
        fragments.add(listFragment);
        tabLayout.addTab(tabLayout.newTab());
    }

    /**
     * Creates the status popup only once; later calls return at once because popupWindow is
     * already set.
     */
    private void initPopupWindow() {
        if (popupWindow == null) {
            popupView = getLayoutInflater().inflate(ChatViewTypes.statusPopup, null);
            popupView.findViewById(ResIdHolderD.onlineOption).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only switch when the option is not already checked.
                    if (popupView.findViewById(ResIdHolderD.onlineChecked).getVisibility() == View.GONE) {
                        // Without a context nothing is switched, but the popup is still dismissed
                        // below.
                        if (getContext() != null) {
                            // Going online is gated on system notifications: when they are off,
                            // the status is left unchanged and a dialog offers to open the app's
                            // settings page instead.
                            if (!isNotificationEnabled()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle("提示");
                                builder.setMessage("为了保证您及时收到消息，请先打开系统通知");
                                builder.setNegativeButton("稍后开启", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A failure to start the settings screen is only printed,
                                        // so the dialog click never crashes the fragment.
                                        try {
                                            dialog.dismiss();
                                            openAppSettings();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                builder.show();
                            } else {
                                // Per the status convention in showOnlineStatus, 1 means online;
                                // the presenter call is made only when notifications are enabled.
                                statusPresenter.remove(1);
                            }
                        }
                    }
                    // Runs whether or not a switch happened, so any tap on the option closes the
                    // popup.
                    popupWindow.dismiss();
                }
            });
            popupView.findViewById(ResIdHolderD.offlineOption).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going offline needs no notification check; it is skipped only when offline
                    // is already the checked state.
                    if (popupView.findViewById(ResIdHolderD.offlineChecked).getVisibility() == View.GONE) {
                        statusPresenter.remove(0);
                    }
                    popupWindow.dismiss();
                }
            });
            // Width and height are 200 dp and 160 dp converted to pixels; showOnlineStatus uses
            // the same 200 dp as its x offset.
            popupWindow = new PopupWindow(popupView, DensityUtils.dp2px(getContext(), 200),
                    DensityUtils.dp2px(getContext(), 160));
            // Lets a touch outside the popup dismiss it.
            popupWindow.setOutsideTouchable(true);
        }
    }

    /**
     * Same as addGroupTab but adds a PollingChatGroupListFragment, the only page type that
     * trackPause, refreshData and onPageSelected pause, resume or refresh.
     */
    private void addSpecialTab(int type) {
        PollingChatGroupListFragment listFragment = new PollingChatGroupListFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        listFragment.setArguments(b);
        fragments.add(listFragment);
        tabLayout.addTab(tabLayout.newTab());
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first because initViews looks every view up under rootView, and the presenters
        // are created only after the views and the status popup exist, since their results are
        // written into them.
        rootView = inflater.inflate(ChatViewTypes.fragmentUserChat, container, false);
        initViews();
        initPresenters();
        return rootView;
    }


    private void initPresenters() {
        userChatPresenter = new UserChatPresenter(this);
        statusPresenter = new HomePresenter(this);
        // Only the first list load is started here; status, popup, survey and chat config are
        // requested from refreshData on each resume.
        statusPresenter.loadList();
    }

    private void initViews() {
        bannerLayout = (RelativeLayout) rootView.findViewById(ResIdHolderD.bannerContainer);
        keepAliveLayout = (LinearLayout) rootView.findViewById(ResIdHolderD.keepAliveContainer);
        bottomLayout = (RelativeLayout) rootView.findViewById(ResIdHolderD.bottomContainer);
        noticeLayout = (LinearLayout) rootView.findViewById(ResIdHolderD.noticeContainer);
        // Hides the notice bar for the rest of this view's life and logs a click event;
        // onResultReceived can show it again.
        rootView.findViewById(ResIdHolderD.noticeClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("b_cbg_tv7rg2wx_mc", true);
                noticeLayout.setVisibility(View.GONE);
            }
        });
        countView = (TextView) rootView.findViewById(ResIdHolderD.countText);
        // Leaves the whole host screen rather than popping this fragment.
        rootView.findViewById(ResIdHolderD.backButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        // The fragment's own title bar is shown only for a TipHostCallback host; the same check
        // decides where the tip and status views are placed.
        if (getActivity() != null && getActivity() instanceof TipHostCallback) {
            rootView.findViewById(ResIdHolderD.titleBar).setVisibility(View.VISIBLE);
        }
        initPopupWindow();
    }

    /**
     * Without a context this reports true, so the notification dialog is not shown while detached.
     */
    private boolean isNotificationEnabled() {
        if (getContext() != null) {
            return NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        }
        return true;
    }

    /**
     * Chooses one banner state in priority order: no permission, then all shops not open, then
     * functions not all set, else no banner; for example, hasPermission false with allShopsNotOpen
     * true still shows the no-permission banner. The tag records the state for hideFunctionBanner
     * and showFunctionBanner.
     */
    private void updateBannerLayout(final ImUserChatConfig chatConfig) {
        if (getActivity() == null) {
            return;
        }
        // Clears the previous banner so repeated refreshes replace it instead of stacking views.
        bannerLayout.removeAllViews();
        if (chatConfig != null && !chatConfig.hasPermission) {
            View view = LayoutInflater.from(getActivity()).inflate(ChatViewTypes.noPermissionBanner, null);
            ImageView imageView = (ImageView) view.findViewById(ResIdHolderD.bannerImage);
            Picasso.with(getActivity()).load(chatConfig.pictureUrl).into(imageView);
            TextView textView = (TextView) view.findViewById(ResIdHolderD.bannerHint);
            textView.setText(chatConfig.hint);
            bannerLayout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            bannerLayout.setTag("hasPermission");
            bannerLayout.setVisibility(View.VISIBLE);
        } else if (chatConfig != null && chatConfig.allShopsNotOpen) {
            View view = LayoutInflater.from(getActivity()).inflate(ChatViewTypes.shopsNotOpenBanner, null);
            ImageView imageView = (ImageView) view.findViewById(ResIdHolderD.bannerImage);
            Picasso.with(getActivity()).load(chatConfig.pictureUrl).into(imageView);
            view.findViewById(ResIdHolderD.bannerSettingButton).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null) {
                        // An empty settings link makes the button do nothing.
                        if (!TextUtils.isEmpty(chatConfig.settingLink)) {
                            TitansIntentUtils.startActivity(getContext(), chatConfig.settingLink);
                        }
                    }
                }
            });
            bannerLayout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            bannerLayout.setTag("allShopsNotOpen");
            bannerLayout.setVisibility(View.VISIBLE);
        } else if (chatConfig != null && !chatConfig.functionAllSet) {
            // Unlike the other banners, this branch does not change visibility; the container
            // keeps its previous visibility until showFunctionBanner or hideFunctionBanner acts on
            // the tag set below.
            needFunctionSet = true;
            View view = LayoutInflater.from(getActivity()).inflate(ChatViewTypes.functionUnsetBanner, null);
            ImageView imageView = (ImageView) view.findViewById(ResIdHolderD.bannerImage);
            Picasso.with(getActivity()).load(chatConfig.pictureUrl).into(imageView);
            bannerLayout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            bannerLayout.setTag("functionAllSet");
            // Group types, and so the tabs, are requested only from this branch and the default
            // one, so the no-permission and shops-not-open states never build the pager.
            if (!shopGroupRequested) {
                userChatPresenter.shopChatGroupType();
                shopGroupRequested = true;
            }
        } else {
            // Also reached when chatConfig is null, which hides the banner and still requests the
            // group types.
            if (!shopGroupRequested) {
                userChatPresenter.shopChatGroupType();
                shopGroupRequested = true;
            }
            bannerLayout.setTag("no");
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lazily creates the tip view, stores the config for its click listener, attaches the view
     * once to this layout or the host, then sets title and visibility and may show a guide bubble.
     */
    private void updateSettingTip(boolean show, final ImUserChatConfig chatConfig) {
        // Both a context and an activity are needed: the view is inflated from one and placement
        // depends on the other.
        if (getContext() == null || getActivity() == null) {
            return;
        }
        if (settingTipView == null) {
            settingTipView = createSettingTipView();
        }
        settingTipConfig = chatConfig;
        if (!settingTipAdded) {
            if (getActivity() instanceof TipHostCallback) {
                LinearLayout linearLayout = (LinearLayout) rootView.findViewById(ResIdHolderD.settingTipContainer);
                linearLayout.removeAllViews();
                linearLayout.addView(settingTipView);
                // The listener is attached only on the first call and reads the latest config, so
                // later calls change the title, visibility and the link opened on click.
                settingTipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking clears the badge permanently and logs a click before opening
                        // the stored settings link.
                        clearBadge(settingTipView);
                        String page = com.meituan.android.common.statistics.utils.PageUtils.getPageKey(getContext());
                        com.meituan.android.common.statistics.StatisticsFacade.getChannel("cbg").writeModelClick(page,"b_3o9h77ke", null, "c_24xlmrxq");
                        if (getContext() != null) {
                            if (settingTipConfig != null && !TextUtils.isEmpty(settingTipConfig.settingLink)) {
                                TitansIntentUtils.startActivity(getContext(), settingTipConfig.settingLink);
                            }
                        }
                    }
                });
            } else if (getActivity() instanceof BannerHostCallback) {
                ((BannerHostCallback) getActivity()).addSettingView(settingTipView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearBadge(v);
                        String page = com.meituan.android.common.statistics.utils.PageUtils.getPageKey(getContext());
                        com.meituan.android.common.statistics.StatisticsFacade.getChannel("cbg").writeModelClick(page,"b_3o9h77ke", null, "c_24xlmrxq");
                        if (getContext() != null) {
                            if (settingTipConfig != null && !TextUtils.isEmpty(settingTipConfig.settingLink)) {
                                TitansIntentUtils.startActivity(getContext(), settingTipConfig.settingLink);
                            }
                        }
                    }
                });
            }
            // Set even when the host implements neither callback, so the tip is never attached
            // later for such a host.
            settingTipAdded = true;
        }
        // The tip is visible only when show is true, a config exists and the user has permission;
        // every other combination hides it.
        if (chatConfig != null && show && chatConfig.hasPermission) {
            ((TextView) settingTipView.findViewById(ResIdHolderD.settingTitle)).setText(chatConfig.settingTitle);
            if (settingTipView.getVisibility() == View.GONE) {
                settingTipView.setVisibility(View.VISIBLE);
            }
        } else {
            if (settingTipView.getVisibility() == View.VISIBLE) {
                settingTipView.setVisibility(View.GONE);
            }
        }
        // The bubble is posted to the main thread so that it is shown on a later turn, after the
        // visibility change above has been applied to its anchor.
        if (show && chatConfig != null && chatConfig.hasPermission && chatConfig.guideBubbleShow) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showGuideBubble(settingTipView);
                }
            });
        }
    }

    // status: 0 is offline, 1 is online.
    @Override
    public void showOnlineStatus(int status) {
        // Returns early when detached, because the status view and the host check both need the
        // activity.
        if (getActivity() == null) {
            return;
        }
        // The status view is created once and reused; later calls only update its text, dot and
        // placement.
        if (statusView == null) {
            statusView = createStatusView();
        }
        statusView.setVisibility(View.VISIBLE);
        // The popup check marks are updated together with the label, so the option clicks in
        // initPopupWindow can tell which status is current.
        if (status == 0) {
            popupView.findViewById(ResIdHolderD.offlineChecked).setVisibility(View.VISIBLE);
            popupView.findViewById(ResIdHolderD.onlineChecked).setVisibility(View.GONE);
            TextView textView = (TextView) statusView.findViewById(ResIdHolderD.statusText);
            textView.setText("离线");
            ((TextView) statusView.findViewById(ResIdHolderD.statusDot)).setBackground(getContext().getDrawable(CommunicationIcons.offlineDot));
        } else if (status == 1) {
            popupView.findViewById(ResIdHolderD.offlineChecked).setVisibility(View.GONE);
            popupView.findViewById(ResIdHolderD.onlineChecked).setVisibility(View.VISIBLE);
            TextView textView = (TextView) statusView.findViewById(ResIdHolderD.statusText);
            textView.setText("在线");
            ((TextView) statusView.findViewById(ResIdHolderD.statusDot)).setBackground(getContext().getDrawable(CommunicationIcons.onlineDot));
        }
        // In the fragment's own layout the container is cleared first, so the shared status view
        // is never added twice, and the drop-down arrow is hidden.
        if (getActivity() instanceof TipHostCallback) {
            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(ResIdHolderD.statusContainer);
            statusView.findViewById(ResIdHolderD.statusArrow).setVisibility(View.GONE);
            linearLayout.removeAllViews();
            linearLayout.addView(statusView);
            statusView.findViewById(ResIdHolderD.statusClickArea).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A -200 dp x offset equals the popup width, so the popup's right edge lands
                    // at the anchor's left edge; the -10 dp y offset lifts it slightly.
                    popupWindow.showAsDropDown(statusView.findViewById(ResIdHolderD.statusAnchor), DensityUtils.dp2px(getContext(), -200),
                            DensityUtils.dp2px(getContext(), -10));
                }
            });
        } else if (getActivity() instanceof BannerHostCallback) {
            // For a BannerHostCallback host the arrow is shown and the view and click handler are
            // handed to the host.
            statusView.findViewById(ResIdHolderD.statusArrow).setVisibility(View.VISIBLE);
            ((BannerHostCallback) (getActivity())).addStatusView(statusView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.showAsDropDown(statusView.findViewById(ResIdHolderD.statusAnchor), DensityUtils.dp2px(getContext(), -200),
                            DensityUtils.dp2px(getContext(), -10));
                }
            });
        }
    }

    /**
     * Logs the page-disappear event and pauses polling only on the current tab; other polling tabs
     * are paused when the user switches away from them in onPageSelected.
     */
    public void trackPause() {
        String page = com.meituan.android.common.statistics.utils.PageUtils.getPageKey(getContext());
        com.meituan.android.common.statistics.StatisticsFacade.getChannel("cbg").writePageDisappear(page,"c_24xlmrxq", null);
        // Polling is paused when the current tab is a polling fragment.
        if (fragments.size() > currentTabIndex) {
            Fragment fragment = fragments.get(currentTabIndex);
            if (fragment instanceof PollingChatGroupListFragment) {
                ((PollingChatGroupListFragment) fragment).pausePolling();
            }
        }
    }

    /**
     * Called from onResume, so every return to the screen logs a page view and reloads popup,
     * survey, online status and chat config.
     */
    public void refreshData() {
        String page = com.meituan.android.common.statistics.utils.PageUtils.getPageKey(getContext());
        com.meituan.android.common.statistics.StatisticsFacade.getChannel("cbg").writePageView(page, "c_24xlmrxq", null);
        statusPresenter.loadPopup();
        statusPresenter.loadSurvey();
        statusPresenter.loadOnlineStatus();
        userChatPresenter.userChatListConfig();
        // Mirrors trackPause: polling resumes when the current tab is a polling fragment.
        if (fragments.size() > currentTabIndex) {
            Fragment fragment = fragments.get(currentTabIndex);
            if (fragment instanceof PollingChatGroupListFragment) {
                ((PollingChatGroupListFragment) fragment).resumePolling();
            }
        }
    }

    /**
     * Inflated without a parent so that the caller decides whether this layout or the host
     * attaches it.
     */
    public View createStatusView() {
        return LayoutInflater.from(getContext()).inflate(ChatViewTypes.onlineStatusView, null, false);
    }

    /**
     * Hides the status view once the presenter reports the load done; it is not created here when
     * still null.
     */
    @Override
    public void onDataLoaded() {
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }

    }

    /**
     * The badge starts visible unless the stored flag says it has already been cleared.
     */
    public View createSettingTipView() {
        View view = LayoutInflater.from(getContext()).inflate(ChatViewTypes.settingTipView, null, false);
        if (!isBadgeEnabled()) {
            ((BadgeView)view.findViewById(ResIdHolderD.settingBadge)).hide();
        }
        return view;
    }

    /**
     * Reads the badge flag, defaulting to true, so the badge shows until clearBadge writes false;
     * without a context it also reports true.
     */
    public boolean isBadgeEnabled() {
        if (getContext() != null) {
            Context context = getContext();
            return context.getSharedPreferences("Parrot", Context.MODE_PRIVATE).getBoolean("Parrot_setting_bagde", true);
        }
        return true;
    }

    /**
     * The click listener is replaced on every result, so a tap always opens the most recent url;
     * the view event is logged only when the bar is shown.
     */
    @Override
    public void onResultReceived(boolean show, final String url, long dianPingId) {
        noticeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("b_cbg_seebl60c_mc", true);
                TitansIntentUtils.startActivity(getContext(), url);
            }
        });
        if (show) {
            noticeLayout.setVisibility(View.VISIBLE);
            trackEvent("b_cbg_3qxarglb_mv", false);
        } else {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWarning(String message) {
    }

    // Shows the tip at most once a week and no more than six times in total.
    public boolean shouldPlaySoundTip() {
        // Six true results come from times 0 to 5 passing the check; 7*24*3600*1000 is 604,800,000
        // ms, which still fits in an int. A stored lastTime of 0 makes the first call succeed, and
        // each true result records itself, so every call counts as one showing.
        final Context context = getContext();
        if (context != null) {
            final SharedPreferences sharedPreferences = context.getSharedPreferences("Parrot_Sound_Tip", Context.MODE_PRIVATE);
            final int times = sharedPreferences.getInt("sound_tip", 0);
            final long lastTime = sharedPreferences.getLong("sound_time", 0);
            final long currentTime = System.currentTimeMillis();
            if ((currentTime - lastTime) > 7 * 24 * 3600 * 1000 && times <= 5) {
                sharedPreferences.edit().putInt("sound_tip", times + 1).putLong("sound_time", currentTime).apply();
                return true;
            }
        }
        return false;
    }

    /**
     * Opens this app's details page in the system settings, identified by a package URI built from
     * the activity's package name; the new-task flag starts it as its own task.
     */
    public void openAppSettings() {
        if (getActivity() != null) {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
            getActivity().startActivity(localIntent);
        }

    }

    /**
     * Attaches the account id to every event and picks a click or a view event from the flag; any
     * exception is printed so that analytics never breaks the UI flow.
     */
    public void trackEvent(String name, boolean clicked) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("account_id", BellKit.getInstance().getAccountId());
            // The page key is taken from this fragment, while the other logging calls here take it
            // from the context.
            String page = com.meituan.android.common.statistics.utils.PageUtils.getPageKey(this);
            if (clicked) {
                com.meituan.android.common.statistics.StatisticsFacade.getChannel("cbg").writeModelClick(page,name, map, "c_24xlmrxq");
            } else {
                com.meituan.android.common.statistics.StatisticsFacade.getChannel("cbg").writeModelView(page,name, map, "c_24xlmrxq");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRetry() {
        statusPresenter.loadOnlineStatus();
    }

    @Override
    public IUserChatListPresenter getPresenter() {
        return userChatPresenter;
    }


    /**
     * Shows the picture and its target link in a dialog fragment tagged "Ad"; nothing is shown
     * when no fragment manager is available.
     */
    @Override
    public void onSelectionChanged(String pictureUrl, String schemaUrl) {
        PicDialogFragment fragment = new PicDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("picUrl", pictureUrl);
        bundle.putString("schemaUrl", schemaUrl);
        fragment.setArguments(bundle);
        if (getFragmentManager() != null) {
            fragment.show(getFragmentManager(), "Ad");
        }
    }

    /**
     * Writes the flag that isBadgeEnabled reads, so the badge stays hidden on later screens too;
     * the passed view must contain the badge view, which is looked up from it.
     */
    public void clearBadge(View view) {
        if (getContext() != null) {
            Context context = getContext();
            context.getSharedPreferences("Parrot", Context.MODE_PRIVATE).edit().putBoolean("Parrot_setting_bagde", false).apply();
            BadgeView badgeView = (BadgeView) view.findViewById(ResIdHolderD.settingBadge);
            badgeView.hide();
        }
    }

    /**
     * Acts only while the function-unset banner is the current state, so it never hides the
     * permission or shops-not-open banners.
     */
    public void hideFunctionBanner() {
        if (bannerLayout != null && "functionAllSet".equals(bannerLayout.getTag())) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same tag check as hideFunctionBanner, so only the function-unset banner can be re-shown this
     * way.
     */
    public void showFunctionBanner() {
        if (bannerLayout != null && "functionAllSet".equals(bannerLayout.getTag())) {
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    void showGuideBubble(View view) {
        if (getContext() != null) {
            // rootView is passed only to resolve layout params; the bubble is not attached to it,
            // since it is shown in its own popup.
            View contentView = LayoutInflater.from(getContext()).inflate(ChatViewTypes.guideBubble, (ViewGroup) rootView, false);
            // The true flag makes the popup focusable, so it can take input and be dismissed with
            // back.
            PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.showAsDropDown(view, -BellEmotionKit.dip2px(100), 0);
        }
    }

    /**
     * shouldPlaySoundTip is evaluated first and records a showing each time it returns true, even
     * when the app id check then fails; swapping the operands would change when the counter
     * advances.
     */
    public void updateKeepAlive() {
        if (shouldPlaySoundTip() && BellKit.appId.equals("2")) {
            keepAliveLayout.setVisibility(View.VISIBLE);
            // The prompt hides itself after 3000 ms.
            keepAliveLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    keepAliveLayout.setVisibility(View.GONE);
                }
            }, 3000);
            keepAliveLayout.findViewById(ResIdHolderD.keepAliveButton).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens a fixed deep link through the same router used for the config
                            // links.
                            TitansIntentUtils.startActivity(getContext(), "dpmer://keepalive");
                        }

                    }
            );
        } else {
            keepAliveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * List results are not handled by this fragment.
     */
    @Override
    public void onGetUserChatListSuccess(ShopChatGroupItemDo[] shopChatGroupIds) {

    }

    @Override
    public void onGetUserChatListSuccess(ShopChatGroupItemDo[] shopChatGroupIds, boolean hasChatConfigData) {

    }

    @Override
    public void onGetUserChatListFail(String message, boolean hasChatConfigData) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null && autoScrollRunnable != null) {
            handler.removeCallbacks(autoScrollRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses polling and logs the page-disappear event each time the fragment stops being in
        // the foreground.
        trackPause();
    }

    @Override
    public void onResume() {
        // The reload and the keep-alive prompt run on every resume, including the first one after
        // onCreateView.
        refreshData();
        updateKeepAlive();
        super.onResume();
    }

    @Override
    public void setRightTitle(boolean isShow, ImUserChatConfig chatConfig) {
        updateSettingTip(isShow, chatConfig);
        updateBannerLayout(chatConfig);
    }

    @Override
    public void showTab(ChatGroupTypeDTO[] chatGroupTypes) {
        // Tab and pager views are looked up here rather than in initViews, so tabLayout and
        // viewPager stay null until the first showTab; addGroupTab and addSpecialTab need
        // tabLayout to be set first.
        if (getActivity() == null) {
            return;
        }
        tabLayout = (TabLayout) rootView.findViewById(ResIdHolderD.tabLayout);
        viewPager = (ViewPager) rootView.findViewById(ResIdHolderD.chatViewPager);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild their lists.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTabIndex = position;
                if (fragments != null && fragments.size() > position) {
                    Fragment current = fragments.get(position);
                    if (current instanceof PollingChatGroupListFragment) {
                        ((PollingChatGroupListFragment) current).refreshList();
                    } else {
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof PollingChatGroupListFragment) {
                                ((PollingChatGroupListFragment) fragment).pausePolling();
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // Tabs are shown only for two or more types. A null or empty array yields one polling tab
        // of type 1, and a single type 1 or 2 also gets a polling tab.
        boolean isShowTab = chatGroupTypes != null && chatGroupTypes.length > 1;
        if (!isShowTab) {
            if (chatGroupTypes == null || chatGroupTypes.length == 0) {
                addSpecialTab(1);
            } else {
                int type = chatGroupTypes[0].type;
                if (type == 1 || type == 2) {
                    addSpecialTab(type);
                } else {
                    addGroupTab(type);
                }
            }
            tabLayout.setVisibility(View.GONE);
        } else {
            // With several types only type 2 gets a polling page; type 1 gets a plain group page
            // here. For example, [2, 5] yields a polling page then a group page.
            for (ChatGroupTypeDTO dto : chatGroupTypes) {
                if (dto != null) {
                    int type = dto.type;
                    if (type == 2) {
                        addSpecialTab(2);
                    } else {
                        addGroupTab(type);
                    }
                    tabLayout.addTab(tabLayout.newTab());
                }
            }
        }
        tabLayout.setupWithViewPager(viewPager, false);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new FragmentListPagerAdapter(fragments, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tab titles come from typeName by position in the type array, after the adapter has
        // created the tabs.
        if (isShowTab) {
            for (int i = 0; i < chatGroupTypes.length; i++) {
                TabLayout.Tab tab = tabLayout == null ? null : tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setText(chatGroupTypes[i].typeName);
                }
            }
        }
    }

    @Override
    public void onListLoaded(final DPObject[] list) {
        // An empty list leaves the card area untouched.
        if (list.length == 0) {
            return;
        }
        View view = rootView.findViewById(ResIdHolderD.cardContainer);
        view.setVisibility(View.VISIBLE);
        ViewPager viewPager = (ViewPager) rootView.findViewById(ResIdHolderD.cardViewPager);
        // With a single card the page indicator is hidden, and no page listener or auto-scroll is
        // set up below.
        if (list.length <= 1) {
            view.findViewById(ResIdHolderD.indicatorContainer).setVisibility(View.GONE);
        }
        final ArrayList<View> views = new ArrayList<>();
        for (final DPObject item : list) {
            View view1;
            // Type 1 builds a rank card; every other type builds a report card.
            if (item.getInt("type") == 1) {
                view1 = getLayoutInflater().inflate(ChatViewTypes.rankCard, null, false);
                ImageView imageView = (ImageView) view1.findViewById(ResIdHolderD.cardIcon);
                Picasso.with(getActivity()).load(item.getString("icon")).into(imageView);
                TextView textView = (TextView) view1.findViewById(ResIdHolderD.cardTitle);
                textView.setText(item.getString("title"));
                textView = (TextView) view1.findViewById(ResIdHolderD.cardSubtitle);
                textView.setText(item.getString("subTitle"));
                TextView enterTextView = (TextView) view1.findViewById(ResIdHolderD.cardButton);
                final String buttonName = item.getString("buttonName");
                final String buttonUrl = item.getString("buttonUrl");
                // A non-empty button name shows the underlined report link plus the enter button;
                // otherwise the report name is plain text and the enter button is hidden.
                if (!TextUtils.isEmpty(buttonName)) {
                    TextView reportTextView = (TextView) view1.findViewById(ResIdHolderD.reportLink);
                    view1.findViewById(ResIdHolderD.reportText).setVisibility(View.GONE);
                    reportTextView.setText(Html.fromHtml("<u>" + item.getString("reportName") + "</u>"));
                    reportTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getContext() != null) {
                                TitansIntentUtils.startActivity(getContext(), item.getString("reportUrl"));
                            }
                        }
                    });
                    enterTextView.setVisibility(View.VISIBLE);
                    enterTextView.setText(buttonName);
                    enterTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getContext() != null) {
                                TitansIntentUtils.startActivity(getContext(), buttonUrl);
                            }
                        }
                    });
                } else {
                    TextView reportTextView = (TextView) view1.findViewById(ResIdHolderD.reportText);
                    view1.findViewById(ResIdHolderD.reportLink).setVisibility(View.GONE);
                    reportTextView.setText(item.getString("reportName"));
                    reportTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getContext() != null) {
                                TitansIntentUtils.startActivity(getContext(), item.getString("reportUrl"));
                            }
                        }
                    });
                    enterTextView.setVisibility(View.GONE);
                }
                // Statuses 1, 2, and 3 or 4 get distinct backgrounds; any other status gets white.
                // The color parse is wrapped so that a bad value only prints.
                int status = item.getInt("rankStatus");
                String color;
                if (status == 1) {
                    color = "#23B051";
                } else if (status == 2) {
                    color = "#4FC4FF";
                } else if (status == 3 || status == 4) {
                    color = "#FF9F23";
                } else {
                    color = "#FFFFFF";
                }
                try {
                    view1.setBackgroundColor(Color.parseColor(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                views.add(view1);
            } else {
                view1 = getLayoutInflater().inflate(ChatViewTypes.reportCard, null, false);
                ImageView imageView = (ImageView) view1.findViewById(ResIdHolderD.cardIcon);
                Picasso.with(getActivity()).load(item.getString("icon")).into(imageView);
                TextView textView = (TextView) view1.findViewById(ResIdHolderD.cardTitle);
                textView.setText(item.getString("title"));
                textView = (TextView) view1.findViewById(ResIdHolderD.cardSubtitle);
                textView.setText(item.getString("subTitle"));
                TextView reportTextView = (TextView) view1.findViewById(ResIdHolderD.reportLink);
                reportTextView.setText(item.getString("detailName"));
                reportTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getContext() != null) {
                            TitansIntentUtils.startActivity(getContext(), item.getString("detailUrl"));
                        }
                    }
                });
                TextView enterTextView = (TextView) view1.findViewById(ResIdHolderD.cardButton);
                final String reportName = item.getString("reportName");
                final String reportUrl = item.getString("reportUrl");
                // The enter button is shown only when a report name exists and opens the report
                // url.
                if (!TextUtils.isEmpty(reportName)) {
                    enterTextView.setVisibility(View.VISIBLE);
                    enterTextView.setText(reportName);
                    enterTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getContext() != null) {
                                TitansIntentUtils.startActivity(getContext(), reportUrl);
                            }
                        }
                    });
                } else {
                    enterTextView.setVisibility(View.GONE);
                }
                // For any status other than 1 to 4 the ids stay 0, getDrawable throws, and the
                // catch leaves the layout's default backgrounds in place.
                int status = item.getInt("rankStatus");
                int left = 0;
                int right = 0;
                if (status == 1) {
                    left = CommunicationIcons.rankStatusOneLeft;
                    right = CommunicationIcons.rankStatusOneRight;
                } else if (status == 2) {
                    left = CommunicationIcons.rankStatusTwoLeft;
                    right = CommunicationIcons.rankStatusTwoRight;
                } else if (status == 3 || status == 4) {
                    left = CommunicationIcons.rankStatusThreeLeft;
                    right = CommunicationIcons.rankStatusThreeRight;
                }
                try {
                    view1.findViewById(ResIdHolderD.cardLeftBackground).setBackground(getContext().getDrawable(left));
                    view1.findViewById(ResIdHolderD.cardRightBackground).setBackground(getContext().getDrawable(right));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                views.add(view1);
            }
            // One dot per card is created in the disabled state; the enabled state marks the
            // current page.
            View dotView = new View(getContext());
            dotView.setBackgroundResource(CommunicationIcons.pageIndicatorDot);
            dotView.setEnabled(false);
            // Dots are 30x30 px with a 10 px gap; the reference check against list[0] leaves the
            // first dot without a left margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
            if (item != list[0]) {
                params.leftMargin = 10;
            }
            ((LinearLayout) rootView.findViewById(ResIdHolderD.indicatorContainer)).addView(dotView, params);
        }
        ViewListPagerAdapter listPagerAdapter = new ViewListPagerAdapter(views);
        viewPager.setAdapter(listPagerAdapter);
        if (views.size() > 1) {
            ((LinearLayout) rootView.findViewById(ResIdHolderD.indicatorContainer)).getChildAt(0).setEnabled(true);
            // onPageScrolled reports the left page while dragging, so when swiping from 0 to 1 the
            // dot stays on 0 until the scroll settles on 1.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    ((LinearLayout) rootView.findViewById(ResIdHolderD.indicatorContainer)).getChildAt(currentPageIndex).setEnabled(false);
                    ((LinearLayout) rootView.findViewById(ResIdHolderD.indicatorContainer)).getChildAt(position).setEnabled(true);
                    currentPageIndex = position;
                }
                @Override
                public void onPageSelected(int position) {
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            handler = new Handler();
            // Advances the cards every 10 seconds, wrapping back to the first one.
            autoScrollRunnable = new Runnable() {
                @Override
                public void run() {
                    int next = viewPager.getCurrentItem() + 1;
                    if (next >= views.size()) {
                        next = 0;
                    }
                    viewPager.setCurrentItem(next);
                    // The runnable reschedules itself every 10 seconds until onDestroy removes it.
                    handler.postDelayed(this, 10 * 1000);
                }
            };
            handler.postDelayed(autoScrollRunnable, 10 * 1000);
        }
    }
}
