/*
 * Holds fixed data only: 150 small int constants and 32 int arrays of larger id values, with no
 * methods and no state that changes after class loading. Nothing in the class links an index
 * constant to an array, so any pairing lives in the code that reads them. Every constant lies
 * between 0 and 28, except 78 and a run from 105 to 114, which fit only attrIdArray12, the sole
 * array longer than 29 entries. The int constants are compile-time constants, so Java copies their
 * values into each caller, and changing one means recompiling every class that reads it.
 */
package app.ui.ids;

/**
 * Attribute index constants and attribute id arrays.
 */
public final class AttrIds {

    /**
     * Index constants repeat values freely (0, 1 and 2 each appear many times), so a value alone
     * cannot tell which constant a caller used; search by name, not by number.
     */
    public static final int resId1 = 2;

    public static final int resId2 = 3;

    public static final int resId3 = 4;

    public static final int resId4 = 0;

    public static final int resId5 = 0;

    public static final int resId6 = 5;

    public static final int resId7 = 1;

    public static final int resId8 = 1;

    public static final int resId9 = 2;

    public static final int resId10 = 2;

    public static final int resId11 = 3;

    public static final int resId12 = 3;

    public static final int resId13 = 0;

    public static final int resId14 = 4;

    public static final int resId15 = 4;

    public static final int resId16 = 1;

    public static final int resId17 = 5;

    public static final int resId18 = 2;

    public static final int resId19 = 6;

    public static final int resId20 = 3;

    public static final int resId21 = 7;

    public static final int resId22 = 0;

    public static final int resId23 = 4;

    /**
     * The modifier order final static versus static final, mixed through this class, has no effect
     * in Java; both forms declare the same compile-time constant.
     */
    public final static int resId24 = 8;

    public static final int resId25 = 3;

    public static final int resId26 = 5;

    public static final int resId27 = 8;

    public static final int resId28 = 0;

    public static final int resId29 = 1;

    public static final int resId30 = 3;

    public static final int resId31 = 0;

    public static final int resId32 = 2;

    public final static int resId33 = 0;

    public final static int resId34 = 0;

    public final static int resId35 = 3;

    public static final int resId36 = 1;

    public static final int resId37 = 1;

    public final static int resId38 = 4;

    public final static int resId39 = 2;

    public final static int resId40 = 5;

    public final static int resId41 = 3;

    public final static int resId42 = 0;

    public static final int resId43 = 6;

    public final static int resId44 = 1;

    public static final int resId45 = 7;

    public static final int resId46 = 0;

    public final static int resId47 = 2;

    public final static int resId48 = 8;

    public static final int resId49 = 1;

    public static final int resId50 = 3;

    public final static int resId51 = 9;

    public final static int resId52 = 2;

    public final static int resId53 = 4;

    public final static int resId54 = 10;

    public static final int resId55 = 3;

    public static final int resId56 = 5;

    public final static int resId57 = 11;

    public final static int resId58 = 4;

    public final static int resId59 = 12;

    public static final int resId60 = 5;

    /**
     * 28 is the last valid position of attrIdArray1 and of attrIdArray29, each of which holds 29
     * entries; a value of 29 used on either would throw ArrayIndexOutOfBoundsException.
     */
    public static final int resId61 = 0;

    public static final int resId62 = 13;

    public static final int resId63 = 6;

    public static final int resId64 = 1;

    public static final int resId65 = 14;

    public static final int resId66 = 0;

    public static final int resId67 = 2;

    public static final int resId68 = 15;

    public static final int resId69 = 1;

    public static final int resId70 = 3;

    public static final int resId71 = 16;

    public static final int resId72 = 2;

    public static final int resId73 = 0;

    public static final int resId74 = 4;

    public static final int resId75 = 17;

    public static final int resId76 = 3;

    public static final int resId77 = 1;

    public static final int resId78 = 5;

    public static final int resId79 = 18;

    public static final int resId80 = 7;

    /**
     * 78 is past the end of every array except attrIdArray12, where position 78 holds 2130903363,
     * the entry right after the run 2130903311 to 2130903317 at positions 71 to 77.
     */
    public final static int resId81 = 78;

    public static final int resId82 = 6;

    public final static int resId83 = 19;

    public final static int resId84 = 9;

    /**
     * Together with every fourth field after it up to resId121, this constant steps through 105 to
     * 114, the positions of the last ten entries of attrIdArray12: 105 reads 2130903524 and 114
     * reads the final 2130903533.
     */
    public final static int resId85 = 105;

    public static final int resId86 = 7;

    public final static int resId87 = 20;

    public static final int resId88 = 10;

    public final static int resId89 = 106;

    public static final int resId90 = 8;

    public final static int resId91 = 21;

    public static final int resId92 = 12;

    public final static int resId93 = 107;

    public static final int resId94 = 9;

    public final static int resId95 = 22;

    public static final int resId96 = 13;

    public final static int resId97 = 108;

    public static final int resId98 = 10;

    public static final int resId99 = 23;

    public static final int resId100 = 14;

    public final static int resId101 = 109;

    public final static int resId102 = 11;

    public final static int resId103 = 24;

    public final static int resId104 = 15;

    public final static int resId105 = 110;

    public final static int resId106 = 12;

    public static final int resId107 = 25;

    public final static int resId108 = 17;

    public final static int resId109 = 111;

    public final static int resId110 = 13;

    public final static int resId111 = 26;

    public static final int resId112 = 20;

    public final static int resId113 = 112;

    public final static int resId114 = 14;

    public static final int resId115 = 27;

    public static final int resId116 = 22;

    public final static int resId117 = 113;

    public final static int resId118 = 15;

    public static final int resId119 = 28;

    public final static int resId120 = 25;

    public final static int resId121 = 114;

    public final static int resId122 = 16;

    public static final int resId123 = 26;

    public static final int resId124 = 0;

    public static final int resId125 = 27;

    public static final int resId126 = 0;

    public static final int resId127 = 1;

    public static final int resId128 = 4;

    public static final int resId129 = 28;

    public final static int resId130 = 5;

    public final static int resId131 = 0;

    public final static int resId132 = 7;

    public final static int resId133 = 0;

    public final static int resId134 = 0;

    public final static int resId135 = 1;

    public static final int resId136 = 8;

    public static final int resId137 = 1;

    public final static int resId138 = 2;

    public static final int resId139 = 2;

    public final static int resId140 = 0;

    public final static int resId141 = 0;

    public final static int resId142 = 0;

    public final static int resId143 = 1;

    public static final int resId144 = 0;

    public static final int resId145 = 1;

    public final static int resId146 = 2;

    public final static int resId147 = 1;

    public static final int resId148 = 0;

    public final static int resId149 = 2;

    public final static int resId150 = 2;

    /**
     * Array contents are built once when the class initializes and, unlike the int constants, are
     * not copied into callers; reordering an array without recompiling callers therefore leaves
     * their inlined indexes pointing at shifted entries. attrIdArray1 has 29 entries in ascending
     * order, positions 0 to 28.
     */
    public static final int[] attrIdArray1 = {2130903090, 2130903092, 2130903093, 2130903153, 2130903154, 2130903155, 2130903156, 2130903157, 2130903158, 2130903166, 2130903170, 2130903171, 2130903182, 2130903202, 2130903203, 2130903206, 2130903207, 2130903208, 2130903215, 2130903221, 2130903318, 2130903330, 2130903369, 2130903379, 2130903380, 2130903442, 2130903445, 2130903486, 2130903496};

    /**
     * A one-element array such as this accepts only index 0; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public final static int[] attrIdArray2 = {16842931};

    public static final int[] attrIdArray3 = {16843071};

    /**
     * This array is empty, so reading any position throws ArrayIndexOutOfBoundsException and a
     * loop over it runs zero times.
     */
    public final static int[] attrIdArray4 = {};

    /**
     * Shares 2130903090, 2130903092, 2130903202, 2130903445 and 2130903496 with attrIdArray1, but
     * at other positions: 2130903202 is index 13 in attrIdArray1 and index 3 here, so an index is
     * only meaningful against one specific array.
     */
    public final static int[] attrIdArray5 = {2130903090, 2130903092, 2130903133, 2130903202, 2130903445, 2130903496};

    public final static int[] attrIdArray6 = {2130903186, 2130903216};

    public static final int[] attrIdArray7 = {16842994, 2130903108, 2130903309, 2130903310, 2130903327, 2130903429};

    public static final int[] attrIdArray8 = {16843033, 2130903435};

    public final static int[] attrIdArray9 = {16843074, 2130903483, 2130903484, 2130903485};

    public final static int[] attrIdArray10 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

    public final static int[] attrIdArray11 = {16842804, 2130903467};

    /**
     * The longest array, 115 entries at positions 0 to 114, and the only one that the constants 78
     * and 105 to 114 can address without throwing.
     */
    public static final int[] attrIdArray12 = {16842839, 16842926, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903055, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903076, 2130903080, 2130903081, 2130903082, 2130903083, 2130903089, 2130903101, 2130903102, 2130903103, 2130903104, 2130903105, 2130903106, 2130903110, 2130903111, 2130903124, 2130903125, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144, 2130903145, 2130903146, 2130903148, 2130903165, 2130903168, 2130903169, 2130903172, 2130903174, 2130903177, 2130903178, 2130903179, 2130903180, 2130903181, 2130903206, 2130903214, 2130903307, 2130903308, 2130903311, 2130903312, 2130903313, 2130903314, 2130903315, 2130903316, 2130903317, 2130903363, 2130903364, 2130903365, 2130903368, 2130903370, 2130903383, 2130903384, 2130903385, 2130903386, 2130903421, 2130903422, 2130903423, 2130903424, 2130903432, 2130903433, 2130903449, 2130903468, 2130903469, 2130903470, 2130903471, 2130903472, 2130903473, 2130903474, 2130903475, 2130903476, 2130903498, 2130903499, 2130903524, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533};

    public static final int[] attrIdArray13 = {2130903084};

    public final static int[] attrIdArray14 = {16843173, 16843551, 2130903085};

    public final static int[] attrIdArray15 = {16843015, 2130903112, 2130903113};

    public final static int[] attrIdArray16 = {2130903087, 2130903088, 2130903096, 2130903138, 2130903175, 2130903199, 2130903431, 2130903478};

    public final static int[] attrIdArray17 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130903171, 2130903173, 2130903324, 2130903426};

    public static final int[] attrIdArray18 = {16842931, 16842996, 16842997, 16843137};

    public static final int[] attrIdArray19 = {16843436, 16843437};

    public static final int[] attrIdArray20 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    public static final int[] attrIdArray21 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903056, 2130903074, 2130903075, 2130903425};

    public final static int[] attrIdArray22 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903371, 2130903440};

    public static final int[] attrIdArray23 = {16843126, 16843465, 2130903359};

    public static final int[] attrIdArray24 = {2130903437};

    public final static int[] attrIdArray25 = {16842970, 16843039, 16843296, 16843364, 2130903132, 2130903149, 2130903167, 2130903200, 2130903211, 2130903247, 2130903381, 2130903382, 2130903419, 2130903420, 2130903441, 2130903446, 2130903523};

    /**
     * 2130903369 appears here at position 4, while it sits at position 22 in attrIdArray1 and
     * position 16 in attrIdArray29.
     */
    public final static int[] attrIdArray26 = {16842930, 16843126, 16843131, 16843362, 2130903369};

    public static final int[] attrIdArray27 = {16843044, 16843045, 16843074, 2130903428, 2130903434, 2130903447, 2130903448, 2130903450, 2130903480, 2130903481, 2130903482, 2130903518, 2130903519, 2130903520};

    public static final int[] attrIdArray28 = {16842901, 16842902, 16842903, 16842904, 16843105, 16843106, 16843107, 16843108, 2130903467};

    /**
     * Like attrIdArray1 it has 29 entries, positions 0 to 28, and shares many ids with it; equal
     * length does not mean equal order, since 2130903318 is position 11 here but 20 there.
     */
    public final static int[] attrIdArray29 = {16842927, 16843072, 2130903107, 2130903134, 2130903135, 2130903153, 2130903154, 2130903155, 2130903156, 2130903157, 2130903158, 2130903318, 2130903319, 2130903322, 2130903328, 2130903329, 2130903369, 2130903442, 2130903443, 2130903444, 2130903486, 2130903488, 2130903489, 2130903490, 2130903491, 2130903492, 2130903493, 2130903494, 2130903495};

    public final static int[] attrIdArray30 = {16842752, 16842970, 2130903361, 2130903362, 2130903477};

    public final static int[] attrIdArray31 = {16842964, 2130903094, 2130903095};

    /**
     * Three entries, so only indexes 0, 1 and 2 are in range; most index constants above 2 would
     * throw if used on it.
     */
    public final static int[] attrIdArray32 = {16842960, 16842994, 16842995};
}
