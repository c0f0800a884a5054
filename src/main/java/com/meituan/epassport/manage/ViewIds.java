package com.meituan.epassport.manage;

/**
 * 1. 维护view的id
 */
public final class ViewIds {

    /**
     * Every constant here is a compile-time constant, so javac copies its value into each class
     * that reads it. After changing a number, recompile every user, or the old value stays in
     * their bytecode. No two constants share a value, and each block lists its values in strictly
     * ascending order, from 2131296271 here to 2131298093 at the end of the file.
     */
    public static final int viewIdLowerA = 2131296271;
    public static final int viewIdLowerB = 2131296272;
    public static final int viewIdLowerC = 2131296273;
    public static final int viewIdLowerD = 2131296275;
    public static final int viewIdLowerE = 2131296276;
    public static final int viewIdLowerF = 2131296277;
    public static final int viewIdLowerG = 2131296278;
    public static final int viewIdLowerH = 2131296279;
    public static final int viewIdLowerI = 2131296281;
    public static final int viewIdLowerJ = 2131296287;
    public static final int viewIdLowerK = 2131296314;
    public static final int viewIdLowerL = 2131296315;
    public static final int viewIdLowerM = 2131296342;
    public static final int viewIdLowerN = 2131296348;
    public static final int viewIdLowerO = 2131296352;
    public static final int viewIdLowerP = 2131296353;
    public static final int viewIdLowerQ = 2131296393;
    public static final int viewIdLowerR = 2131296395;
    public static final int viewIdLowerS = 2131296430;
    public static final int viewIdLowerT = 2131296435;
    public static final int viewIdLowerU = 2131296442;
    public static final int viewIdLowerV = 2131296448;
    public static final int viewIdLowerW = 2131296453;
    public static final int viewIdLowerX = 2131296454;
    public static final int viewIdLowerY = 2131296488;
    public static final int viewIdLowerZ = 2131296494;

    /**
     * This block starts at 2131296500, above viewIdLowerZ = 2131296494, so it continues past the
     * lowercase block without overlap.
     */
    public static final int viewIdA = 2131296500;
    public static final int viewIdB = 2131296511;
    public static final int viewIdC = 2131296516;
    public static final int viewIdD = 2131296542;
    public static final int viewIdE = 2131296543;
    public static final int viewIdF = 2131296544;
    public static final int viewIdG = 2131296555;
    public static final int viewIdH = 2131296559;
    public static final int viewIdI = 2131296561;
    public static final int viewIdJ = 2131296565;
    public static final int viewIdK = 2131296566;
    public static final int viewIdL = 2131296569;
    public static final int viewIdM = 2131296572;
    public static final int viewIdN = 2131296600;
    public static final int viewIdO = 2131296601;
    public static final int viewIdP = 2131296602;
    public static final int viewIdQ = 2131296603;
    public static final int viewIdR = 2131296604;
    public static final int viewIdS = 2131296605;
    public static final int viewIdT = 2131296606;
    public static final int viewIdU = 2131296632;
    public static final int viewIdV = 2131296634;
    public static final int viewIdW = 2131296643;
    public static final int viewIdX = 2131296644;
    public static final int viewIdY = 2131296646;
    public static final int viewIdZ = 2131296647;


    /**
     * The source is ordered by letter, but the values interleave. Each suffix forms its own
     * ascending run, so all lowercase 0 entries lie between viewIdZ and viewIdA0, from 2131296678
     * to 2131296801.
     */
    public static final int viewIdLowerA0 = 2131296678;
    /**
     * The lowercase 1 entries run from 2131297110, one above viewIdZ0 = 2131297109, to 2131297435
     * at viewIdLowerZ1.
     */
    public static final int viewIdLowerA1 = 2131297110;
    /**
     * The lowercase 2 entries run from 2131297729, one above viewIdZ1 = 2131297728, to 2131297968
     * at viewIdLowerZ2.
     */
    public static final int viewIdLowerA2 = 2131297729;

    public static final int viewIdLowerB0 = 2131296701;
    public static final int viewIdLowerB1 = 2131297145;
    public static final int viewIdLowerB2 = 2131297753;

    public static final int viewIdLowerC0 = 2131296727;
    public static final int viewIdLowerC1 = 2131297181;
    public static final int viewIdLowerC2 = 2131297754;
    public static final int viewIdLowerD0 = 2131296728;
    public static final int viewIdLowerD1 = 2131297184;
    public static final int viewIdLowerD2 = 2131297755;

    public static final int viewIdLowerE0 = 2131296729;
    public static final int viewIdLowerE1 = 2131297211;
    public static final int viewIdLowerE2 = 2131297756;
    public static final int viewIdLowerF0 = 2131296730;
    public static final int viewIdLowerF1 = 2131297245;
    public static final int viewIdLowerF2 = 2131297757;
    public static final int viewIdLowerG0 = 2131296731;
    public static final int viewIdLowerG1 = 2131297263;
    public static final int viewIdLowerG2 = 2131297758;
    public static final int viewIdLowerH0 = 2131296732;
    public static final int viewIdLowerH1 = 2131297264;
    public static final int viewIdLowerH2 = 2131297759;
    public static final int viewIdLowerI0 = 2131296733;
    public static final int viewIdLowerI1 = 2131297266;
    public static final int viewIdLowerI2 = 2131297760;
    public static final int viewIdLowerJ0 = 2131296740;
    public static final int viewIdLowerJ1 = 2131297268;
    public static final int viewIdLowerJ2 = 2131297790;
    public static final int viewIdLowerK0 = 2131296741;
    public static final int viewIdLowerK1 = 2131297287;
    public static final int viewIdLowerK2 = 2131297828;
    public static final int viewIdLowerL0 = 2131296745;
    public static final int viewIdLowerL1 = 2131297288;
    public static final int viewIdLowerL2 = 2131297849;
    public static final int viewIdLowerM0 = 2131296747;
    public static final int viewIdLowerM1 = 2131297294;
    public static final int viewIdLowerM2 = 2131297854;
    public static final int viewIdLowerN0 = 2131296748;
    public static final int viewIdLowerN1 = 2131297295;
    public static final int viewIdLowerN2 = 2131297869;
    public static final int viewIdLowerO0 = 2131296751;
    public static final int viewIdLowerO1 = 2131297296;
    public static final int viewIdLowerO2 = 2131297873;
    public static final int viewIdLowerP0 = 2131296753;
    public static final int viewIdLowerP1 = 2131297413;
    public static final int viewIdLowerP2 = 2131297929;
    public static final int viewIdLowerQ0 = 2131296754;
    public static final int viewIdLowerQ1 = 2131297426;
    public static final int viewIdLowerQ2 = 2131297934;
    public static final int viewIdLowerR0 = 2131296756;
    public static final int viewIdLowerR1 = 2131297427;
    public static final int viewIdLowerR2 = 2131297937;
    public static final int viewIdLowerS0 = 2131296757;
    public static final int viewIdLowerS1 = 2131297428;
    public static final int viewIdLowerS2 = 2131297945;
    public static final int viewIdLowerT0 = 2131296781;
    public static final int viewIdLowerT1 = 2131297429;
    public static final int viewIdLowerT2 = 2131297950;
    public static final int viewIdLowerU0 = 2131296782;
    public static final int viewIdLowerU1 = 2131297430;
    public static final int viewIdLowerU2 = 2131297952;
    public static final int viewIdLowerV0 = 2131296783;
    public static final int viewIdLowerV1 = 2131297431;
    public static final int viewIdLowerV2 = 2131297953;
    public static final int viewIdLowerW0 = 2131296784;
    public static final int viewIdLowerW1 = 2131297432;
    public static final int viewIdLowerW2 = 2131297954;
    public static final int viewIdLowerX0 = 2131296788;
    public static final int viewIdLowerX1 = 2131297433;
    public static final int viewIdLowerX2 = 2131297966;
    public static final int viewIdLowerY0 = 2131296789;
    public static final int viewIdLowerY1 = 2131297434;
    public static final int viewIdLowerY2 = 2131297967;
    public static final int viewIdLowerZ0 = 2131296801;
    public static final int viewIdLowerZ1 = 2131297435;
    public static final int viewIdLowerZ2 = 2131297968;


    /**
     * These sit between viewIdLowerZ0 = 2131296801 and viewIdLowerA1 = 2131297110, and viewIdZ0
     * ends one below the lowercase 1 run.
     */
    public static final int viewIdA0 = 2131296839;
    public static final int viewIdB0 = 2131296841;
    public static final int viewIdC0 = 2131296846;
    public static final int viewIdD0 = 2131296866;
    public static final int viewIdE0 = 2131296882;
    public static final int viewIdF0 = 2131296883;
    public static final int viewIdG0 = 2131296902;
    public static final int viewIdH0 = 2131296910;
    public static final int viewIdI0 = 2131296911;
    public static final int viewIdJ0 = 2131296926;
    public static final int viewIdK0 = 2131296929;
    public static final int viewIdL0 = 2131296936;
    public static final int viewIdM0 = 2131296937;
    public static final int viewIdN0 = 2131296961;
    public static final int viewIdO0 = 2131296973;
    public static final int viewIdP0 = 2131296994;
    public static final int viewIdQ0 = 2131297009;
    public static final int viewIdR0 = 2131297026;
    public static final int viewIdS0 = 2131297030;
    public static final int viewIdT0 = 2131297035;
    public static final int viewIdU0 = 2131297036;
    public static final int viewIdV0 = 2131297037;
    public static final int viewIdW0 = 2131297039;
    public static final int viewIdX0 = 2131297069;
    public static final int viewIdY0 = 2131297108;
    public static final int viewIdZ0 = 2131297109;


    /**
     * Starts at 2131297436, one above viewIdLowerZ1, and ends at 2131297728, one below
     * viewIdLowerA2.
     */
    public static final int viewIdA1 = 2131297436;
    public static final int viewIdB1 = 2131297437;
    public static final int viewIdC1 = 2131297439;
    public static final int viewIdD1 = 2131297445;
    public static final int viewIdE1 = 2131297446;
    public static final int viewIdF1 = 2131297476;
    public static final int viewIdG1 = 2131297495;
    public static final int viewIdH1 = 2131297498;
    public static final int viewIdI1 = 2131297501;
    public static final int viewIdJ1 = 2131297502;
    public static final int viewIdK1 = 2131297503;
    public static final int viewIdL1 = 2131297504;
    public static final int viewIdM1 = 2131297506;
    public static final int viewIdN1 = 2131297507;
    public static final int viewIdO1 = 2131297508;
    public static final int viewIdP1 = 2131297532;
    public static final int viewIdQ1 = 2131297535;
    public static final int viewIdR1 = 2131297595;
    public static final int viewIdS1 = 2131297602;
    public static final int viewIdT1 = 2131297673;
    public static final int viewIdU1 = 2131297679;
    public static final int viewIdV1 = 2131297680;
    public static final int viewIdW1 = 2131297692;
    public static final int viewIdX1 = 2131297722;
    public static final int viewIdY1 = 2131297727;
    public static final int viewIdZ1 = 2131297728;


    /**
     * This block stops at X2, with no viewIdY2 or viewIdZ2. Its values start at 2131297975, above
     * viewIdLowerZ2 = 2131297968.
     */
    public static final int viewIdA2 = 2131297975;
    public static final int viewIdB2 = 2131297976;
    public static final int viewIdC2 = 2131297981;
    public static final int viewIdD2 = 2131297982;
    public static final int viewIdE2 = 2131297986;
    public static final int viewIdF2 = 2131297987;
    public static final int viewIdG2 = 2131297988;
    public static final int viewIdH2 = 2131297990;
    public static final int viewIdI2 = 2131297995;
    public static final int viewIdJ2 = 2131297998;
    public static final int viewIdK2 = 2131297999;
    public static final int viewIdL2 = 2131298004;
    public static final int viewIdM2 = 2131298009;
    public static final int viewIdN2 = 2131298011;
    public static final int viewIdO2 = 2131298013;
    public static final int viewIdP2 = 2131298016;
    public static final int viewIdQ2 = 2131298022;
    public static final int viewIdR2 = 2131298041;
    public static final int viewIdS2 = 2131298061;
    public static final int viewIdT2 = 2131298062;
    public static final int viewIdU2 = 2131298063;
    public static final int viewIdV2 = 2131298064;
    public static final int viewIdW2 = 2131298092;
    public static final int viewIdX2 = 2131298093;

}
