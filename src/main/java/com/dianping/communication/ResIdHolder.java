package com.dianping.communication;

/**
 * View ids of the message cards and the Picasso page.
 */
public final class ResIdHolder {
    public static final int caseCover = R.id.caseCover;
    public static final int caseDes = R.id.caseDes;
    public static final int caseName = R.id.caseName;
    public static final int caseTitle = R.id.caseTitle;
    public static final int fragmentContent = R.id.fragmentContent;
    public static final int knowledgeText = R.id.knowledgeText;
    public static final int picassoView = R.id.picassoView;
    public static final int tipContent = R.id.tipContent;
    public static final int tipDate = R.id.tipDate;
}
