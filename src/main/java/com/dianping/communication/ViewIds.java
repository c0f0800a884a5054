package com.dianping.communication;

/**
 * View ids of the chat screens.
 */
public final class ViewIds {
    public static final int answerCount = R.id.answerCount;
    public static final int answerEdit = R.id.answerEdit;
    public static final int backButton = R.id.backButton;
    public static final int bubbleClose = R.id.bubbleClose;
    public static final int bubbleText = R.id.bubbleText;
    public static final int chatInputView = R.id.chatInputView;
    public static final int checkResultLayout = R.id.checkResultLayout;
    public static final int checkResultText = R.id.checkResultText;
    public static final int contentLayout = R.id.contentLayout;
    public static final int contentTip = R.id.contentTip;
    public static final int emotionLayout = R.id.emotionLayout;
    public static final int emotionToggle = R.id.emotionToggle;
    public static final int fieldItemLoading = R.id.fieldItemLoading;
    public static final int fieldItemText = R.id.fieldItemText;
    public static final int fieldList = R.id.fieldList;
    public static final int fieldMenuClose = R.id.fieldMenuClose;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int guessItemIcon = R.id.guessItemIcon;
    public static final int guessItemTitle = R.id.guessItemTitle;
    public static final int guessLikeContainer = R.id.guessLikeContainer;
    public static final int inputHint = R.id.inputHint;
    public static final int jumpLayout = R.id.jumpLayout;
    public static final int messageList = R.id.messageList;
    public static final int offlineQaCheckBox = R.id.offlineQaCheckBox;
    public static final int offlineQaTip = R.id.offlineQaTip;
    public static final int onlineQaCheckBox = R.id.onlineQaCheckBox;
    public static final int onlineQaTip = R.id.onlineQaTip;
    public static final int physicianCover = R.id.physicianCover;
    public static final int physicianDes = R.id.physicianDes;
    public static final int physicianName = R.id.physicianName;
    public static final int physicianTitle = R.id.physicianTitle;
    public static final int picassoView = R.id.picassoView;
    public static final int questionCount = R.id.questionCount;
    public static final int questionEdit = R.id.questionEdit;
    public static final int refreshArrow = R.id.refreshArrow;
    public static final int refreshProgress = R.id.refreshProgress;
    public static final int refreshText = R.id.refreshText;
    public static final int replyTemplateLayout = R.id.replyTemplateLayout;
    public static final int replyTemplateText = R.id.replyTemplateText;
    public static final int replyTemplateUse = R.id.replyTemplateUse;
    public static final int robotAnimation = R.id.robotAnimation;
    public static final int robotLayout = R.id.robotLayout;
    public static final int robotPanel = R.id.robotPanel;
    public static final int robotStatusText = R.id.robotStatusText;
    public static final int robotToggleButton = R.id.robotToggleButton;
    public static final int rootLayout = R.id.rootLayout;
    public static final int scrollDownButton = R.id.scrollDownButton;
    public static final int shopTipClose = R.id.shopTipClose;
    public static final int shopTipLayout = R.id.shopTipLayout;
    public static final int shopTipText = R.id.shopTipText;
    public static final int submitButton = R.id.submitButton;
    public static final int tipsClose = R.id.tipsClose;
    public static final int tipsContainer = R.id.tipsContainer;
    public static final int tipsText = R.id.tipsText;
    public static final int titleExpandIcon = R.id.titleExpandIcon;
    public static final int titleLayout = R.id.titleLayout;
    public static final int titleShopName = R.id.titleShopName;
    public static final int titleUserName = R.id.titleUserName;
}
