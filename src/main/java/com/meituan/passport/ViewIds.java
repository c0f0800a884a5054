/*
 * Holds int constants that other code refers to by name. There are five literal series keyed by
 * letter, plus four values taken from com.meituan.overseamerchant.R.id. Every literal has the high
 * half 0x7f09. Each series rises strictly with its letter, and the series sit in separate ranges,
 * so no two literal constants are equal. The literal fields are static final with constant
 * initialisers, so Java inlines their values into the code that uses them, and they can serve as
 * switch case labels.
 */
package com.meituan.passport;

public final class ViewIds {
  /**
   * The uppercase base series runs from 0x7f090276 for A to 0x7f090438 for Z, just above the
   * lowercase base series, which ends at 0x7f090274. Each letter's 0-suffixed partner lies in a
   * separate range that starts at 0x7f09045e.
   */
  public static final int idUpperA = 0x7f090276;
  public static final int idUpperA0 = 0x7f09045e;
  public static final int idUpperB = 0x7f090277;
  public static final int idUpperB0 = 0x7f09045f;
  public static final int idUpperC = 0x7f090278;
  public static final int idUpperC0 = 0x7f090460;
  public static final int idUpperD = 0x7f090279;
  public static final int idUpperD0 = 0x7f090461;
  public static final int idUpperE = 0x7f09027a;
  public static final int idUpperE0 = 0x7f090462;
  public static final int idUpperF = 0x7f09027b;
  public static final int idUpperF0 = 0x7f090463;
  public static final int idUpperG = 0x7f09027c;
  public static final int idUpperG0 = 0x7f090464;
  /**
   * The values are not evenly spaced: A to G step by one, but G is 0x7f09027c and H is 0x7f090280,
   * a step of four. A constant therefore cannot be derived from its neighbour by adding a fixed
   * offset.
   */
  public static final int idUpperH = 0x7f090280;
  public static final int idUpperH0 = 0x7f090465;
  public static final int idUpperI = 0x7f0902a2;
  public static final int idUpperI0 = 0x7f090466;
  public static final int idUpperJ = 0x7f0902a3;
  public static final int idUpperJ0 = 0x7f090467;
  public static final int idUpperK = 0x7f0902a5;
  public static final int idUpperK0 = 0x7f090468;
  public static final int idUpperL = 0x7f0902a6;
  public static final int idUpperL0 = 0x7f090469;
  public static final int idUpperM = 0x7f090347;
  /**
   * The 0-suffixed uppercase series also has gaps: M0 is 0x7f09046b and N0 is 0x7f09046e. It ends
   * at Z0, 0x7f09047b, which is one below idLowerA1.
   */
  public static final int idUpperM0 = 0x7f09046b;
  public static final int idUpperN = 0x7f090348;
  public static final int idUpperN0 = 0x7f09046e;
  public static final int idUpperO = 0x7f09034b;
  public static final int idUpperO0 = 0x7f090470;
  public static final int idUpperP = 0x7f0903aa;
  public static final int idUpperP0 = 0x7f090471;
  public static final int idUpperQ = 0x7f0903f5;
  public static final int idUpperQ0 = 0x7f090472;
  public static final int idUpperR = 0x7f0903fe;
  public static final int idUpperR0 = 0x7f090473;
  public static final int idUpperS = 0x7f0903ff;
  public static final int idUpperS0 = 0x7f090474;
  public static final int idUpperT = 0x7f090400;
  public static final int idUpperT0 = 0x7f090475;
  public static final int idUpperU = 0x7f09042a;
  public static final int idUpperU0 = 0x7f090476;
  public static final int idUpperV = 0x7f09042b;
  public static final int idUpperV0 = 0x7f090477;
  public static final int idUpperW = 0x7f09042d;
  public static final int idUpperW0 = 0x7f090478;
  public static final int idUpperX = 0x7f09042e;
  public static final int idUpperX0 = 0x7f090479;
  public static final int idUpperY = 0x7f090437;
  public static final int idUpperY0 = 0x7f09047a;
  public static final int idUpperZ = 0x7f090438;
  public static final int idUpperZ0 = 0x7f09047b;
  /**
   * Each lowercase letter has up to three constants. The base value lies between 0x7f090005 and
   * 0x7f090274, and the 0-suffixed value between 0x7f090442 and 0x7f09045d. Only a through s also
   * have a 1-suffixed value, from 0x7f09047c upward.
   */
  public static final int idLowerA = 0x7f090005;
  public static final int idLowerA0 = 0x7f090442;
  /**
   * The 1-suffixed series spreads widest, from 0x7f09047c for a1 to 0x7f090750 for s1, with a jump
   * from h1, 0x7f0904a5, to i1, 0x7f09061f.
   */
  public static final int idLowerA1 = 0x7f09047c;
  public static final int idLowerB = 0x7f090012;
  public static final int idLowerB0 = 0x7f090443;
  public static final int idLowerB1 = 0x7f09047e;
  public static final int idLowerC = 0x7f090099;
  public static final int idLowerC0 = 0x7f090444;
  public static final int idLowerC1 = 0x7f090480;
  public static final int idLowerD = 0x7f0900ec;
  public static final int idLowerD0 = 0x7f090445;
  public static final int idLowerD1 = 0x7f090481;
  public static final int idLowerE = 0x7f0900ef;
  public static final int idLowerE0 = 0x7f090447;
  public static final int idLowerE1 = 0x7f090482;
  public static final int idLowerF = 0x7f090112;
  public static final int idLowerF0 = 0x7f090448;
  public static final int idLowerF1 = 0x7f090484;
  public static final int idLowerG = 0x7f090118;
  public static final int idLowerG0 = 0x7f090449;
  public static final int idLowerG1 = 0x7f090486;
  public static final int idLowerH = 0x7f090129;
  public static final int idLowerH0 = 0x7f09044a;
  public static final int idLowerH1 = 0x7f0904a5;
  public static final int idLowerI = 0x7f09012a;
  public static final int idLowerI0 = 0x7f09044b;
  public static final int idLowerI1 = 0x7f09061f;
  public static final int idLowerJ = 0x7f09012e;
  public static final int idLowerJ0 = 0x7f09044c;
  public static final int idLowerJ1 = 0x7f090651;
  public static final int idLowerK = 0x7f0901b7;
  public static final int idLowerK0 = 0x7f09044d;
  public static final int idLowerK1 = 0x7f090659;
  public static final int idLowerL = 0x7f0901b8;
  public static final int idLowerL0 = 0x7f09044e;
  public static final int idLowerL1 = 0x7f0906eb;
  public static final int idLowerM = 0x7f0901b9;
  public static final int idLowerM0 = 0x7f09044f;
  public static final int idLowerM1 = 0x7f0906fc;
  public static final int idLowerN = 0x7f0901ba;
  public static final int idLowerN0 = 0x7f090450;
  public static final int idLowerN1 = 0x7f0906fd;
  public static final int idLowerO = 0x7f0901bf;
  public static final int idLowerO0 = 0x7f090451;
  public static final int idLowerO1 = 0x7f090702;
  public static final int idLowerP = 0x7f0901c2;
  public static final int idLowerP0 = 0x7f090452;
  public static final int idLowerP1 = 0x7f090711;
  public static final int idLowerQ = 0x7f0901c5;
  public static final int idLowerQ0 = 0x7f090453;
  public static final int idLowerQ1 = 0x7f09074e;
  public static final int idLowerR = 0x7f0901c6;
  public static final int idLowerR0 = 0x7f090454;
  public static final int idLowerR1 = 0x7f09074f;
  public static final int idLowerS = 0x7f0901c7;
  public static final int idLowerS0 = 0x7f090455;
  public static final int idLowerS1 = 0x7f090750;
  public static final int idLowerT = 0x7f0901c8;
  /**
   * From t onward there is no 1-suffixed constant, so any mapping that pairs each letter with a
   * third value covers only a through s.
   */
  public static final int idLowerT0 = 0x7f090456;
  public static final int idLowerU = 0x7f0901c9;
  public static final int idLowerU0 = 0x7f090457;
  public static final int idLowerV = 0x7f090200;
  public static final int idLowerV0 = 0x7f090458;
  public static final int idLowerW = 0x7f090201;
  public static final int idLowerW0 = 0x7f090459;
  public static final int idLowerX = 0x7f090225;
  public static final int idLowerX0 = 0x7f09045a;
  public static final int idLowerY = 0x7f090226;
  public static final int idLowerY0 = 0x7f09045c;
  public static final int idLowerZ = 0x7f090274;
  public static final int idLowerZ0 = 0x7f09045d;
  /**
   * These four take their values from com.meituan.overseamerchant.R.id rather than from literals,
   * so they follow whatever that class assigns. The distinctness and ordering of the literal
   * series above do not cover them.
   */
  public static final int dialogBackground = com.meituan.overseamerchant.R.id.passport_dialog_background;
  public static final int dialogContainer = com.meituan.overseamerchant.R.id.passport_dialog_container;
  public static final int listItemContainer = com.meituan.overseamerchant.R.id.passport_list_item_container;
  public static final int listDismissArea = com.meituan.overseamerchant.R.id.passport_list_dismiss_area;
}
