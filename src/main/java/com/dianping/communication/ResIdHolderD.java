/*
 * Gathers two kinds of int constants in one class. The literal fields form six series, and each
 * series rises with its letter. The value ranges of the six series do not overlap, so no two
 * literal fields share a value. Because these are compile-time constants, any class that reads
 * them gets their values copied in when it is compiled. The later fields copy view ids from R.id;
 * since no import is shown, this is the R class of this same package, so their values follow that
 * class rather than anything written here.
 */
package com.dianping.communication;

/**
 * Holds only static final fields, so nothing here changes at runtime and the order of declaration
 * has no effect on behaviour.
 */
public final class ResIdHolderD {

    /**
     * The uppercase base series, resIdA to resIdZ, spans 2131296669 to 2131296959, e.g. resIdA
     * 2131296669, resIdB 2131296670, resIdC 2131296671.
     */
    public static final int resIdA = 2131296669;
    
    /**
     * The 0-suffixed uppercase series runs from 2131297522 (A0) to 2131297797 (Z0), starting just
     * one above resIdLowerZ0 (2131297521).
     */
    public static final int resIdA0 = 2131297522;
    /**
     * The 1-suffixed uppercase series runs from 2131297921 (A1) to 2131298098 (K1), two above
     * resIdLowerZ1 (2131297919).
     */
    public static final int resIdA1 = 2131297921;

    public static final int resIdB = 2131296670;
    
    public static final int resIdB0 = 2131297546;
    public static final int resIdB1 = 2131297922;

    public static final int resIdC = 2131296671;
    
    public static final int resIdC0 = 2131297594;
    public static final int resIdC1 = 2131297924;

    public static final int resIdD = 2131296716;
    
    public static final int resIdD0 = 2131297608;
    public static final int resIdD1 = 2131297927;

    public static final int resIdE = 2131296717;
    
    public static final int resIdE0 = 2131297612;
    public static final int resIdE1 = 2131297955;

    public static final int resIdF = 2131296718;
    
    public static final int resIdF0 = 2131297619;
    public static final int resIdF1 = 2131298000;

    public static final int resIdG = 2131296719;
    
    public static final int resIdG0 = 2131297630;
    public static final int resIdG1 = 2131298032;

    public static final int resIdH = 2131296722;
    
    public static final int resIdH0 = 2131297632;
    public static final int resIdH1 = 2131298042;

    public static final int resIdI = 2131296737;
    
    public static final int resIdI0 = 2131297676;
    public static final int resIdI1 = 2131298071;

    public static final int resIdJ = 2131296738;
    
    public static final int resIdJ0 = 2131297677;
    public static final int resIdJ1 = 2131298072;

    public static final int resIdK = 2131296842;
    
    public static final int resIdK0 = 2131297684;
    public static final int resIdK1 = 2131298098;

    /**
     * From L onward each uppercase letter has only a base field and a 0-suffixed field; this class
     * declares no resIdL1 through resIdZ1.
     */
    public static final int resIdL = 2131296844;
    
    public static final int resIdL0 = 2131297687;
    public static final int resIdM = 2131296845;
    
    public static final int resIdM0 = 2131297690;
    public static final int resIdN = 2131296857;
    
    public static final int resIdN0 = 2131297709;
    public static final int resIdO = 2131296858;
    
    public static final int resIdO0 = 2131297734;
    public static final int resIdP = 2131296866;
    
    public static final int resIdP0 = 2131297746;
    public static final int resIdQ = 2131296869;
    
    public static final int resIdQ0 = 2131297747;
    public static final int resIdR = 2131296897;
    
    public static final int resIdR0 = 2131297766;
    public static final int resIdS = 2131296911;
    
    public static final int resIdS0 = 2131297773;
    public static final int resIdT = 2131296914;
    
    public static final int resIdT0 = 2131297775;
    public static final int resIdU = 2131296950;
    
    public static final int resIdU0 = 2131297781;
    public static final int resIdV = 2131296951;
    
    public static final int resIdV0 = 2131297793;
    public static final int resIdW = 2131296953;
    
    public static final int resIdW0 = 2131297794;
    public static final int resIdX = 2131296954;
    
    public static final int resIdX0 = 2131297795;
    public static final int resIdY = 2131296956;
    
    public static final int resIdY0 = 2131297796;
    /**
     * resIdZ (2131296959) tops the uppercase base series and stays below resIdLowerA0
     * (2131296963), which keeps the base range and the 0-suffixed ranges apart.
     */
    public static final int resIdZ = 2131296959;
    
    public static final int resIdZ0 = 2131297797;

    /**
     * The lowercase base series is the lowest of the six, from 2131296282 to 2131296635, ending
     * below resIdA (2131296669).
     */
    public static final int resIdLowerA = 2131296282;
    
    /**
     * The lowercase 0-suffixed series runs from 2131296963 to 2131297521, between the uppercase
     * base series and the uppercase 0-suffixed series.
     */
    public static final int resIdLowerA0 = 2131296963;
    /**
     * The lowercase 1-suffixed series runs from 2131297799 to 2131297919, above resIdZ0
     * (2131297797) and below resIdA1 (2131297921); unlike the uppercase letters, each lowercase
     * letter from a to z has a 1-suffixed field.
     */
    public static final int resIdLowerA1 = 2131297799;

    public static final int resIdLowerB = 2131296330;
    
    public static final int resIdLowerB0 = 2131297000;
    public static final int resIdLowerB1 = 2131297800;

    public static final int resIdLowerC = 2131296331;
    
    public static final int resIdLowerC0 = 2131297001;
    public static final int resIdLowerC1 = 2131297813;

    public static final int resIdLowerD = 2131296340;
    
    public static final int resIdLowerD0 = 2131297015;
    public static final int resIdLowerD1 = 2131297827;

    public static final int resIdLowerE = 2131296356;
    
    public static final int resIdLowerE0 = 2131297022;
    public static final int resIdLowerE1 = 2131297829;

    public static final int resIdLowerF = 2131296357;
    
    public static final int resIdLowerF0 = 2131297023;
    public static final int resIdLowerF1 = 2131297830;

    public static final int resIdLowerG = 2131296361;
    
    public static final int resIdLowerG0 = 2131297032;
    public static final int resIdLowerG1 = 2131297831;

    public static final int resIdLowerH = 2131296369;
    
    public static final int resIdLowerH0 = 2131297042;
    public static final int resIdLowerH1 = 2131297849;

    public static final int resIdLowerI = 2131296371;
    
    public static final int resIdLowerI0 = 2131297056;
    public static final int resIdLowerI1 = 2131297850;

    /**
     * The step from resIdLowerI (2131296371) to resIdLowerJ (2131296429) is 58, against steps of 1
     * or 2 nearby, so positions within a series say nothing about the values.
     */
    public static final int resIdLowerJ = 2131296429;
    
    public static final int resIdLowerJ0 = 2131297057;
    public static final int resIdLowerJ1 = 2131297854;

    public static final int resIdLowerK = 2131296432;
    
    public static final int resIdLowerK0 = 2131297058;
    public static final int resIdLowerK1 = 2131297856;

    public static final int resIdLowerL = 2131296439;
    
    public static final int resIdLowerL0 = 2131297090;
    public static final int resIdLowerL1 = 2131297860;

    public static final int resIdLowerM = 2131296479;
    
    public static final int resIdLowerM0 = 2131297186;
    public static final int resIdLowerM1 = 2131297862;

    public static final int resIdLowerN = 2131296492;
    
    public static final int resIdLowerN0 = 2131297199;
    public static final int resIdLowerN1 = 2131297863;

    public static final int resIdLowerO = 2131296497;
    
    public static final int resIdLowerO0 = 2131297262;
    public static final int resIdLowerO1 = 2131297864;

    public static final int resIdLowerP = 2131296502;
    
    public static final int resIdLowerP0 = 2131297270;
    public static final int resIdLowerP1 = 2131297866;

    public static final int resIdLowerQ = 2131296509;
    
    public static final int resIdLowerQ0 = 2131297285;
    public static final int resIdLowerQ1 = 2131297867;

    public static final int resIdLowerR = 2131296517;
    
    public static final int resIdLowerR0 = 2131297286;
    public static final int resIdLowerR1 = 2131297905;

    public static final int resIdLowerS = 2131296522;
    
    public static final int resIdLowerS0 = 2131297290;
    public static final int resIdLowerS1 = 2131297906;

    public static final int resIdLowerT = 2131296528;
    
    public static final int resIdLowerT0 = 2131297291;
    public static final int resIdLowerT1 = 2131297907;

    public static final int resIdLowerU = 2131296529;
    
    public static final int resIdLowerU0 = 2131297292;
    public static final int resIdLowerU1 = 2131297908;

    public static final int resIdLowerV = 2131296550;
    
    public static final int resIdLowerV0 = 2131297419;
    public static final int resIdLowerV1 = 2131297909;

    public static final int resIdLowerW = 2131296551;
    
    public static final int resIdLowerW0 = 2131297451;
    public static final int resIdLowerW1 = 2131297916;

    public static final int resIdLowerX = 2131296577;
    
    public static final int resIdLowerX0 = 2131297452;
    public static final int resIdLowerX1 = 2131297917;

    public static final int resIdLowerY = 2131296633;
    
    public static final int resIdLowerY0 = 2131297518;
    public static final int resIdLowerY1 = 2131297918;

    public static final int resIdLowerZ = 2131296635;
    
    /**
     * resIdLowerZ0 and resIdLowerZ1 are the tops of their series, one below resIdA0 and two below
     * resIdA1.
     */
    public static final int resIdLowerZ0 = 2131297521;
    public static final int resIdLowerZ1 = 2131297919;

    /**
     * The view ids that the chat list and its dialogs look up by name.
     */
    public static final int agreeButton = R.id.agreeButton;
    /**
     * Each field here takes the value of the R.id field with exactly the same name, including
     * underscore names such as btn_add and fragment_container.
     */
    public static final int agreementWebView = R.id.agreementWebView;
    public static final int avatar = R.id.avatar;
    public static final int backButton = R.id.backButton;
    public static final int bannerContainer = R.id.bannerContainer;
    public static final int bannerHint = R.id.bannerHint;
    public static final int bannerImage = R.id.bannerImage;
    public static final int bannerSettingButton = R.id.bannerSettingButton;
    public static final int blacklistCancelButton = R.id.blacklistCancelButton;
    public static final int blacklistConfirmButton = R.id.blacklistConfirmButton;
    public static final int blockedLayout = R.id.blockedLayout;
    public static final int bottomContainer = R.id.bottomContainer;
    public static final int btn_add = R.id.btn_add;
    public static final int btn_close = R.id.btn_close;
    public static final int cancelButton = R.id.cancelButton;
    public static final int cardButton = R.id.cardButton;
    public static final int cardContainer = R.id.cardContainer;
    public static final int cardIcon = R.id.cardIcon;
    public static final int cardLeftBackground = R.id.cardLeftBackground;
    public static final int cardRightBackground = R.id.cardRightBackground;
    public static final int cardSubtitle = R.id.cardSubtitle;
    public static final int cardTitle = R.id.cardTitle;
    public static final int cardViewPager = R.id.cardViewPager;
    public static final int chatListRecycler = R.id.chatListRecycler;
    public static final int chatViewPager = R.id.chatViewPager;
    public static final int close = R.id.close;
    public static final int countText = R.id.countText;
    public static final int desc = R.id.desc;
    public static final int fragment_container = R.id.fragment_container;
    public static final int fromShop = R.id.fromShop;
    public static final int indicatorContainer = R.id.indicatorContainer;
    public static final int itemText = R.id.itemText;
    public static final int keepAliveButton = R.id.keepAliveButton;
    public static final int keepAliveContainer = R.id.keepAliveContainer;
    public static final int lastMessage = R.id.lastMessage;
    public static final int listContainer = R.id.listContainer;
    /**
     * list_container and listContainer are separate R.id fields and need not hold the same value.
     * The list is sorted by character code, which is why listContainer comes before list_container
     * and picJumpButton comes before picassoView.
     */
    public static final int list_container = R.id.list_container;
    public static final int loadText = R.id.loadText;
    public static final int messageTime = R.id.messageTime;
    public static final int noticeClose = R.id.noticeClose;
    public static final int noticeContainer = R.id.noticeContainer;
    public static final int offlineChecked = R.id.offlineChecked;
    public static final int offlineOption = R.id.offlineOption;
    public static final int onlineChecked = R.id.onlineChecked;
    public static final int onlineOption = R.id.onlineOption;
    public static final int picCloseButton = R.id.picCloseButton;
    public static final int picImage = R.id.picImage;
    public static final int picJumpButton = R.id.picJumpButton;
    public static final int picassoView = R.id.picassoView;
    public static final int reportLink = R.id.reportLink;
    public static final int reportPicassoView = R.id.reportPicassoView;
    public static final int reportText = R.id.reportText;
    public static final int rootView = R.id.rootView;
    public static final int settingBadge = R.id.settingBadge;
    public static final int settingTipContainer = R.id.settingTipContainer;
    public static final int settingTitle = R.id.settingTitle;
    public static final int shopNameCloseButton = R.id.shopNameCloseButton;
    public static final int shopNameConfirmButton = R.id.shopNameConfirmButton;
    public static final int shopNameText = R.id.shopNameText;
    public static final int statusAnchor = R.id.statusAnchor;
    public static final int statusArrow = R.id.statusArrow;
    public static final int statusClickArea = R.id.statusClickArea;
    public static final int statusContainer = R.id.statusContainer;
    public static final int statusDot = R.id.statusDot;
    public static final int statusText = R.id.statusText;
    public static final int tabLayout = R.id.tabLayout;
    public static final int title = R.id.title;
    public static final int titleBar = R.id.titleBar;
    public static final int unreadBadge = R.id.unreadBadge;
    public static final int userName = R.id.userName;
}
