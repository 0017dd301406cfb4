/*
 * Holds one public constant int array per attribute group, with no methods or computed state. Each
 * entry is either a framework constant from android.R.attr or an integer literal. Several groups
 * repeat long runs of the same values: the four constraint arrays all open with 16842948,
 * StateListDrawable matches AnimatedStateListDrawableCompat exactly, and KeyCycle shares most of
 * its entries with KeyTimeCycle. If a reader looks entries up by position, inserting or removing
 * one shifts every later index in that array. Two arrays are empty.
 */
package com.oplus.webcontainer.offline;

/** Resource lookup indices for styleable. */
public final class R$styleable {
  /**
   * Twenty-nine ascending literals at indices 0 to 28; ActionMode reuses five of these values and
   * Toolbar ten.
   */
  public static final int[] ActionBar =
      new int[] {
        2130968693,
        2130968701,
        2130968702,
        2130968994,
        2130968995,
        2130968996,
        2130968997,
        2130968998,
        2130968999,
        2130969762,
        2130969800,
        2130969801,
        2130969854,
        2130970020,
        2130970028,
        2130970034,
        2130970035,
        2130970040,
        2130970073,
        2130970135,
        2130970277,
        2130970440,
        2130970517,
        2130970538,
        2130970539,
        2130970705,
        2130970711,
        2130970896,
        2130970912
      };
  /**
   * A single framework entry, layout_gravity, at index 0; LinearLayoutCompat_Layout also opens
   * with this same attribute.
   */
  public static final int[] ActionBarLayout =
      new int[] {
        android.R.attr.layout_gravity
      };
  /**
   * One framework entry, minWidth, so index 0 is the only valid position.
   */
  public static final int[] ActionMenuItemView =
      new int[] {
        android.R.attr.minWidth
      };
  /**
   * Zero length, so any indexed read throws ArrayIndexOutOfBoundsException and a loop over it runs
   * no iterations.
   */
  public static final int[] ActionMenuView =
      new int[] {
      };
  /**
   * Six ascending literals; five also appear in ActionBar, and only 2130968904 is not found there.
   */
  public static final int[] ActionMode =
      new int[] {
        2130968693,
        2130968701,
        2130968904,
        2130970020,
        2130970711,
        2130970912
      };
  /**
   * Two literals, at indices 0 and 1.
   */
  public static final int[] ActivityChooserView =
      new int[] {
        2130969894,
        2130970079
      };
  /**
   * Framework layout at index 0, followed by seven ascending literals, eight entries in all.
   */
  public static final int[] AlertDialog =
      new int[] {
        android.R.attr.layout,
        2130968787,
        2130968790,
        2130970262,
        2130970263,
        2130970436,
        2130970630,
        2130970639
      };
  /**
   * Six values written as literals rather than through android.R.attr; StateListDrawable holds the
   * same six in the same order.
   */
  public static final int[] AnimatedStateListDrawableCompat =
      new int[] {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
      };
  /**
   * Framework id at index 0 and drawable at index 1.
   */
  public static final int[] AnimatedStateListDrawableItem =
      new int[] {
        android.R.attr.id,
        android.R.attr.drawable
      };
  /**
   * Four framework attributes: drawable, toId, fromId and reversible at indices 0 through 3.
   */
  public static final int[] AnimatedStateListDrawableTransition =
      new int[] {
        android.R.attr.drawable,
        android.R.attr.toId,
        android.R.attr.fromId,
        android.R.attr.reversible
      };
  /**
   * Empty, like ActionMenuView: zero length, so no index is valid.
   */
  public static final int[] AppCompatEmojiHelper =
      new int[] {
      };
  /**
   * Framework src at index 0, then three ascending literals; the last of them sits at index 3.
   */
  public static final int[] AppCompatImageView =
      new int[] {
        android.R.attr.src,
        2130970671,
        2130970892,
        2130970894
      };
  /**
   * Framework thumb at 0, then the consecutive literals 2130970886 to 2130970888; SwitchCompat
   * also lists thumb, at its index 2.
   */
  public static final int[] AppCompatSeekBar =
      new int[] {
        android.R.attr.thumb,
        2130970886,
        2130970887,
        2130970888
      };
  /**
   * Seven framework entries: textAppearance at 0, then drawableTop, drawableBottom, drawableLeft,
   * drawableRight, drawableStart and drawableEnd at 1 through 6.
   */
  public static final int[] AppCompatTextHelper =
      new int[] {
        android.R.attr.textAppearance,
        android.R.attr.drawableTop,
        android.R.attr.drawableBottom,
        android.R.attr.drawableLeft,
        android.R.attr.drawableRight,
        android.R.attr.drawableStart,
        android.R.attr.drawableEnd
      };
  /**
   * textAppearance at index 0, then twenty-one ascending literals, twenty-two entries; its
   * literals 2130969983, 2130969992, 2130970796 and 2130970851 also close TextAppearance.
   */
  public static final int[] AppCompatTextView =
      new int[] {
        android.R.attr.textAppearance,
        2130968686,
        2130968687,
        2130968688,
        2130968689,
        2130968690,
        2130969829,
        2130969831,
        2130969832,
        2130969834,
        2130969836,
        2130969837,
        2130969838,
        2130969839,
        2130969858,
        2130969944,
        2130969983,
        2130969992,
        2130970171,
        2130970253,
        2130970796,
        2130970851
      };
  /**
   * The largest array here: windowIsFloating at 0 and windowAnimationStyle at 1, then 125
   * ascending literals, so the last index is 126. MenuView holds windowAnimationStyle at index 0
   * instead.
   */
  public static final int[] AppCompatTheme =
      new int[] {
        android.R.attr.windowIsFloating,
        android.R.attr.windowAnimationStyle,
        2130968582,
        2130968583,
        2130968584,
        2130968585,
        2130968586,
        2130968587,
        2130968588,
        2130968589,
        2130968590,
        2130968591,
        2130968592,
        2130968593,
        2130968594,
        2130968596,
        2130968597,
        2130968598,
        2130968599,
        2130968600,
        2130968601,
        2130968602,
        2130968603,
        2130968604,
        2130968605,
        2130968606,
        2130968607,
        2130968608,
        2130968609,
        2130968610,
        2130968611,
        2130968612,
        2130968613,
        2130968614,
        2130968621,
        2130968625,
        2130968626,
        2130968627,
        2130968628,
        2130968684,
        2130968749,
        2130968776,
        2130968778,
        2130968779,
        2130968780,
        2130968782,
        2130968791,
        2130968792,
        2130968827,
        2130968846,
        2130968921,
        2130968922,
        2130968923,
        2130968925,
        2130968926,
        2130968927,
        2130968928,
        2130968953,
        2130968955,
        2130968976,
        2130969011,
        2130969788,
        2130969793,
        2130969794,
        2130969805,
        2130969812,
        2130969844,
        2130969845,
        2130969849,
        2130969850,
        2130969852,
        2130970034,
        2130970067,
        2130970257,
        2130970258,
        2130970259,
        2130970260,
        2130970264,
        2130970265,
        2130970266,
        2130970267,
        2130970268,
        2130970269,
        2130970270,
        2130970271,
        2130970272,
        2130970487,
        2130970491,
        2130970492,
        2130970516,
        2130970518,
        2130970550,
        2130970553,
        2130970554,
        2130970555,
        2130970591,
        2130970596,
        2130970599,
        2130970600,
        2130970655,
        2130970657,
        2130970758,
        2130970819,
        2130970821,
        2130970822,
        2130970823,
        2130970825,
        2130970826,
        2130970827,
        2130970828,
        2130970839,
        2130970840,
        2130970919,
        2130970920,
        2130970922,
        2130970923,
        2130970974,
        2130970989,
        2130970990,
        2130970991,
        2130970993,
        2130970994,
        2130970995,
        2130970996,
        2130970997,
        2130970998,
        2130970999
      };
  /**
   * One literal; index 0 is its only position.
   */
  public static final int[] ButtonBarLayout =
      new int[] {
        2130968632
      };
  /**
   * Two ascending literals; index 1 is the last valid one.
   */
  public static final int[] Capability =
      new int[] {
        2130970548,
        2130970617
      };
  /**
   * Framework checkMark at 0, then the three consecutive literals 2130968824 to 2130968826 at 1 to
   * 3.
   */
  public static final int[] CheckedTextView =
      new int[] {
        android.R.attr.checkMark,
        2130968824,
        2130968825,
        2130968826
      };
  /**
   * Framework color, alpha and lStar at 0 to 2, then two literals at 3 and 4.
   */
  public static final int[] ColorStateListItem =
      new int[] {
        android.R.attr.color,
        android.R.attr.alpha,
        android.R.attr.lStar,
        2130968633,
        2130970166
      };
  /**
   * Framework button at 0, then three ascending literals, four entries in all.
   */
  public static final int[] CompoundButton =
      new int[] {
        android.R.attr.button,
        2130968783,
        2130968796,
        2130968797
      };
  /**
   * 124 entries in ascending order: literals from 16842948 to 16843840 come first, then values
   * from 2130968662 on. ConstraintSet repeats most of this array, and Motion shares nine of its
   * ten values with it.
   */
  public static final int[] Constraint =
      new int[] {
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130968662,
        2130968665,
        2130968726,
        2130968727,
        2130968728,
        2130968821,
        2130968989,
        2130968990,
        2130969828,
        2130969962,
        2130969963,
        2130969964,
        2130969965,
        2130969966,
        2130969967,
        2130969968,
        2130969969,
        2130969970,
        2130969971,
        2130969972,
        2130969973,
        2130969974,
        2130969976,
        2130969977,
        2130969978,
        2130969979,
        2130969980,
        2130970008,
        2130970183,
        2130970184,
        2130970185,
        2130970186,
        2130970187,
        2130970188,
        2130970189,
        2130970190,
        2130970191,
        2130970192,
        2130970193,
        2130970194,
        2130970195,
        2130970196,
        2130970197,
        2130970198,
        2130970199,
        2130970200,
        2130970201,
        2130970202,
        2130970203,
        2130970204,
        2130970205,
        2130970206,
        2130970207,
        2130970208,
        2130970209,
        2130970210,
        2130970211,
        2130970212,
        2130970213,
        2130970214,
        2130970215,
        2130970216,
        2130970217,
        2130970218,
        2130970219,
        2130970220,
        2130970221,
        2130970222,
        2130970223,
        2130970224,
        2130970225,
        2130970226,
        2130970227,
        2130970228,
        2130970230,
        2130970231,
        2130970232,
        2130970233,
        2130970234,
        2130970235,
        2130970236,
        2130970237,
        2130970238,
        2130970242,
        2130970248,
        2130970430,
        2130970431,
        2130970498,
        2130970508,
        2130970514,
        2130970543,
        2130970544,
        2130970545,
        2130970946,
        2130970948,
        2130970950,
        2130970979
      };
  /**
   * 115 entries, opening with 16842948 like Constraint, ConstraintSet and Layout. 2130970243
   * appears here and in no other array, and 2130970175 is shared only with MotionLayout.
   */
  public static final int[] ConstraintLayout_Layout =
      new int[] {
        16842948,
        16842965,
        16842966,
        16842967,
        16842968,
        16842969,
        16842972,
        16842996,
        16842997,
        16842998,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843699,
        16843700,
        16843701,
        16843702,
        16843840,
        16844091,
        16844092,
        2130968726,
        2130968727,
        2130968728,
        2130968821,
        2130968881,
        2130968882,
        2130968883,
        2130968884,
        2130968885,
        2130968986,
        2130968989,
        2130968990,
        2130969962,
        2130969963,
        2130969964,
        2130969965,
        2130969966,
        2130969967,
        2130969968,
        2130969969,
        2130969970,
        2130969971,
        2130969972,
        2130969973,
        2130969974,
        2130969976,
        2130969977,
        2130969978,
        2130969979,
        2130969980,
        2130970008,
        2130970175,
        2130970183,
        2130970184,
        2130970185,
        2130970186,
        2130970187,
        2130970188,
        2130970189,
        2130970190,
        2130970191,
        2130970192,
        2130970193,
        2130970194,
        2130970195,
        2130970196,
        2130970197,
        2130970198,
        2130970199,
        2130970200,
        2130970201,
        2130970202,
        2130970203,
        2130970204,
        2130970205,
        2130970206,
        2130970207,
        2130970208,
        2130970209,
        2130970210,
        2130970211,
        2130970212,
        2130970213,
        2130970214,
        2130970215,
        2130970216,
        2130970217,
        2130970218,
        2130970219,
        2130970220,
        2130970221,
        2130970222,
        2130970223,
        2130970224,
        2130970225,
        2130970226,
        2130970227,
        2130970228,
        2130970230,
        2130970231,
        2130970232,
        2130970233,
        2130970234,
        2130970235,
        2130970236,
        2130970237,
        2130970238,
        2130970242,
        2130970243,
        2130970248
      };
  /**
   * Two literals: 2130968992 at 0 and 2130970513 at 1.
   */
  public static final int[] ConstraintLayout_placeholder =
      new int[] {
        2130968992,
        2130970513
      };
  /**
   * 122 entries. Compared with Constraint, it adds 16843189, 16843190, 2130968985 and 2130969785
   * and leaves out 2130970201, 2130970224, 2130970543, 2130970544, 2130970946 and 2130970979 (124
   * + 4 - 6 = 122). The same value therefore sits at different indices in the two arrays.
   */
  public static final int[] ConstraintSet =
      new int[] {
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843189,
        16843190,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130968662,
        2130968665,
        2130968726,
        2130968727,
        2130968728,
        2130968821,
        2130968985,
        2130968989,
        2130968990,
        2130969785,
        2130969828,
        2130969962,
        2130969963,
        2130969964,
        2130969965,
        2130969966,
        2130969967,
        2130969968,
        2130969969,
        2130969970,
        2130969971,
        2130969972,
        2130969973,
        2130969974,
        2130969976,
        2130969977,
        2130969978,
        2130969979,
        2130969980,
        2130970008,
        2130970183,
        2130970184,
        2130970185,
        2130970186,
        2130970187,
        2130970188,
        2130970189,
        2130970190,
        2130970191,
        2130970192,
        2130970193,
        2130970194,
        2130970195,
        2130970196,
        2130970197,
        2130970198,
        2130970199,
        2130970200,
        2130970202,
        2130970203,
        2130970204,
        2130970205,
        2130970206,
        2130970207,
        2130970208,
        2130970209,
        2130970210,
        2130970211,
        2130970212,
        2130970213,
        2130970214,
        2130970215,
        2130970216,
        2130970217,
        2130970218,
        2130970219,
        2130970220,
        2130970221,
        2130970222,
        2130970223,
        2130970225,
        2130970226,
        2130970227,
        2130970228,
        2130970230,
        2130970231,
        2130970232,
        2130970233,
        2130970234,
        2130970235,
        2130970236,
        2130970237,
        2130970238,
        2130970242,
        2130970248,
        2130970430,
        2130970431,
        2130970498,
        2130970508,
        2130970514,
        2130970545,
        2130970948,
        2130970950
      };
  /**
   * Eleven ascending literals: 2130968681 first, nine between 2130969755 and 2130969765, and
   * 2130970373 at index 10.
   */
  public static final int[] CustomAttribute =
      new int[] {
        2130968681,
        2130969755,
        2130969756,
        2130969757,
        2130969759,
        2130969760,
        2130969761,
        2130969763,
        2130969764,
        2130969765,
        2130970373
      };
  /**
   * Eight ascending literals, indices 0 to 7.
   */
  public static final int[] DrawerArrowToggle =
      new int[] {
        2130968675,
        2130968676,
        2130968724,
        2130968920,
        2130969835,
        2130970002,
        2130970654,
        2130970870
      };
  /**
   * Seven consecutive literals, 2130969984 through 2130969990, so each index equals its value
   * minus 2130969984; for example, index 3 holds 2130969987.
   */
  public static final int[] FontFamily =
      new int[] {
        2130969984,
        2130969985,
        2130969986,
        2130969987,
        2130969988,
        2130969989,
        2130969990
      };
  /**
   * Five framework font attributes at 0 to 4, then five literals at 5 to 9; 2130969992 at index 7
   * also appears in AppCompatTextView and TextAppearance.
   */
  public static final int[] FontFamilyFont =
      new int[] {
        android.R.attr.font,
        android.R.attr.fontWeight,
        android.R.attr.fontStyle,
        android.R.attr.ttcIndex,
        android.R.attr.fontVariationSettings,
        2130969982,
        2130969991,
        2130969992,
        2130969993,
        2130970955
      };
  /**
   * Framework name at 0, id at 1 and tag at 2; FragmentContainerView drops id, so tag moves to
   * index 1 there.
   */
  public static final int[] Fragment =
      new int[] {
        android.R.attr.name,
        android.R.attr.id,
        android.R.attr.tag
      };
  /**
   * Framework name at index 0 and tag at index 1.
   */
  public static final int[] FragmentContainerView =
      new int[] {
        android.R.attr.name,
        android.R.attr.tag
      };
  /**
   * Twelve framework gradient attributes and no literals, running from startColor at 0 to endY at
   * 11.
   */
  public static final int[] GradientColor =
      new int[] {
        android.R.attr.startColor,
        android.R.attr.endColor,
        android.R.attr.type,
        android.R.attr.centerX,
        android.R.attr.centerY,
        android.R.attr.gradientRadius,
        android.R.attr.tileMode,
        android.R.attr.centerColor,
        android.R.attr.startX,
        android.R.attr.startY,
        android.R.attr.endX,
        android.R.attr.endY
      };
  /**
   * Framework color at 0 and offset at 1; ColorStateListItem also opens with color.
   */
  public static final int[] GradientColorItem =
      new int[] {
        android.R.attr.color,
        android.R.attr.offset
      };
  /**
   * Fourteen ascending literals, indices 0 to 13.
   */
  public static final int[] ImageFilterView =
      new int[] {
        2130968635,
        2130968742,
        2130968771,
        2130969010,
        2130969750,
        2130970068,
        2130970069,
        2130970070,
        2130970071,
        2130970475,
        2130970576,
        2130970577,
        2130970578,
        2130970981
      };
  /**
   * Nineteen entries: the ten literals 16843551 to 16843560, then 16843770 and 16843840, then
   * seven values from 2130969754 up. Transform holds all of these except 16843551 and the values
   * from 2130969754 to 2130970950.
   */
  public static final int[] KeyAttribute =
      new int[] {
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130969754,
        2130969999,
        2130970430,
        2130970432,
        2130970946,
        2130970948,
        2130970950
      };
  /**
   * Twenty-one entries whose first sixteen match KeyTimeCycle's exactly; the tail here runs
   * 2130970983 to 2130970987 at indices 16 to 20.
   */
  public static final int[] KeyCycle =
      new int[] {
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130969754,
        2130969999,
        2130970430,
        2130970432,
        2130970948,
        2130970950,
        2130970983,
        2130970984,
        2130970985,
        2130970986,
        2130970987
      };
  /**
   * Twelve ascending literals, indices 0 to 11.
   */
  public static final int[] KeyPosition =
      new int[] {
        2130969754,
        2130969828,
        2130969999,
        2130970156,
        2130970432,
        2130970498,
        2130970500,
        2130970503,
        2130970504,
        2130970505,
        2130970643,
        2130970948
      };
  /**
   * Same first sixteen entries as KeyCycle, but its five-entry tail runs 2130970982 to 2130970986,
   * one lower, so indices 16 to 20 hold different values in the two arrays.
   */
  public static final int[] KeyTimeCycle =
      new int[] {
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130969754,
        2130969999,
        2130970430,
        2130970432,
        2130970948,
        2130970950,
        2130970982,
        2130970983,
        2130970984,
        2130970985,
        2130970986
      };
  /**
   * Thirteen ascending literals, indices 0 to 12.
   */
  public static final int[] KeyTrigger =
      new int[] {
        2130969999,
        2130970432,
        2130970433,
        2130970434,
        2130970458,
        2130970460,
        2130970461,
        2130970952,
        2130970953,
        2130970954,
        2130970976,
        2130970977,
        2130970978
      };
  /**
   * 76 entries opening with 16842948. Unlike Constraint, ConstraintSet and
   * ConstraintLayout_Layout, it skips 2130970217. It ends with 2130970357, 2130970367, 2130970376
   * and 2130970382 at indices 72 to 75.
   */
  public static final int[] Layout =
      new int[] {
        16842948,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843701,
        16843702,
        2130968726,
        2130968727,
        2130968728,
        2130968821,
        2130968989,
        2130968990,
        2130970008,
        2130970183,
        2130970184,
        2130970185,
        2130970186,
        2130970187,
        2130970188,
        2130970189,
        2130970190,
        2130970191,
        2130970192,
        2130970193,
        2130970194,
        2130970195,
        2130970196,
        2130970197,
        2130970198,
        2130970199,
        2130970200,
        2130970201,
        2130970202,
        2130970203,
        2130970204,
        2130970205,
        2130970206,
        2130970207,
        2130970208,
        2130970209,
        2130970210,
        2130970211,
        2130970212,
        2130970213,
        2130970214,
        2130970215,
        2130970216,
        2130970218,
        2130970219,
        2130970220,
        2130970221,
        2130970222,
        2130970223,
        2130970224,
        2130970225,
        2130970226,
        2130970227,
        2130970228,
        2130970230,
        2130970231,
        2130970232,
        2130970233,
        2130970234,
        2130970235,
        2130970236,
        2130970237,
        2130970238,
        2130970242,
        2130970248,
        2130970357,
        2130970367,
        2130970376,
        2130970382
      };
  /**
   * Five framework layout attributes at 0 to 4, from gravity to weightSum, then four ascending
   * literals at 5 to 8.
   */
  public static final int[] LinearLayoutCompat =
      new int[] {
        android.R.attr.gravity,
        android.R.attr.orientation,
        android.R.attr.baselineAligned,
        android.R.attr.baselineAlignedChildIndex,
        android.R.attr.weightSum,
        2130969801,
        2130969808,
        2130970369,
        2130970623
      };
  /**
   * Four framework entries: layout_gravity, layout_width, layout_height and layout_weight at 0 to
   * 3.
   */
  public static final int[] LinearLayoutCompat_Layout =
      new int[] {
        android.R.attr.layout_gravity,
        android.R.attr.layout_width,
        android.R.attr.layout_height,
        android.R.attr.layout_weight
      };
  /**
   * Two framework offsets: dropDownHorizontalOffset at 0 and dropDownVerticalOffset at 1.
   */
  public static final int[] ListPopupWindow =
      new int[] {
        android.R.attr.dropDownHorizontalOffset,
        android.R.attr.dropDownVerticalOffset
      };
  /**
   * Six framework entries; MenuItem shares five of them, but checkableBehavior appears only here.
   */
  public static final int[] MenuGroup =
      new int[] {
        android.R.attr.enabled,
        android.R.attr.id,
        android.R.attr.visible,
        android.R.attr.menuCategory,
        android.R.attr.orderInCategory,
        android.R.attr.checkableBehavior
      };
  /**
   * Thirteen framework entries at 0 to 12, then ten ascending literals at 13 to 22. Because icon
   * sits at index 0, enabled is at index 1 here but at 0 in MenuGroup.
   */
  public static final int[] MenuItem =
      new int[] {
        android.R.attr.icon,
        android.R.attr.enabled,
        android.R.attr.id,
        android.R.attr.checked,
        android.R.attr.visible,
        android.R.attr.menuCategory,
        android.R.attr.orderInCategory,
        android.R.attr.title,
        android.R.attr.titleCondensed,
        android.R.attr.alphabeticShortcut,
        android.R.attr.numericShortcut,
        android.R.attr.checkable,
        android.R.attr.onClick,
        2130968595,
        2130968615,
        2130968618,
        2130968634,
        2130968993,
        2130970053,
        2130970054,
        2130970455,
        2130970621,
        2130970925
      };
  /**
   * Seven framework entries from windowAnimationStyle to itemIconDisabledAlpha, then two literals
   * at 7 and 8.
   */
  public static final int[] MenuView =
      new int[] {
        android.R.attr.windowAnimationStyle,
        android.R.attr.itemTextAppearance,
        android.R.attr.horizontalDivider,
        android.R.attr.verticalDivider,
        android.R.attr.headerBackground,
        android.R.attr.itemBackground,
        android.R.attr.itemIconDisabledAlpha,
        2130970533,
        2130970699
      };
  /**
   * Six consecutive literals, 2130970383 through 2130970388, at indices 0 to 5.
   */
  public static final int[] MockView =
      new int[] {
        2130970383,
        2130970384,
        2130970385,
        2130970386,
        2130970387,
        2130970388
      };
  /**
   * Ten ascending literals; every one except 2130970429 also appears in Constraint.
   */
  public static final int[] Motion =
      new int[] {
        2130968662,
        2130968665,
        2130969828,
        2130970429,
        2130970431,
        2130970498,
        2130970543,
        2130970544,
        2130970545,
        2130970948
      };
  /**
   * Two ascending literals, at indices 0 and 1.
   */
  public static final int[] MotionHelper =
      new int[] {
        2130970459,
        2130970462
      };
  /**
   * Six ascending literals; 2130970175 is shared with ConstraintLayout_Layout and 2130970430 with
   * Constraint.
   */
  public static final int[] MotionLayout =
      new int[] {
        2130968673,
        2130969751,
        2130970175,
        2130970390,
        2130970430,
        2130970626
      };
  /**
   * Two literals; 2130970176 at index 1 also appears in Transition.
   */
  public static final int[] MotionScene =
      new int[] {
        2130969773,
        2130970176
      };
  /**
   * Three consecutive literals, 2130970793 to 2130970795.
   */
  public static final int[] MotionTelltales =
      new int[] {
        2130970793,
        2130970794,
        2130970795
      };
  /**
   * Two ascending literals, at indices 0 and 1.
   */
  public static final int[] OnClick =
      new int[] {
        2130968888,
        2130970792
      };
  /**
   * Nineteen ascending literals at indices 0 to 18, including the runs 2130970666 to 2130970670
   * and 2130970930 to 2130970932.
   */
  public static final int[] OnSwipe =
      new int[] {
        2130968683,
        2130969823,
        2130969824,
        2130969825,
        2130970252,
        2130970352,
        2130970366,
        2130970435,
        2130970447,
        2130970464,
        2130970575,
        2130970666,
        2130970667,
        2130970668,
        2130970669,
        2130970670,
        2130970930,
        2130970931,
        2130970932
      };
  /**
   * popupBackground at 0 and popupAnimationStyle at 1, then one literal at 2; Spinner also lists
   * popupBackground, at its index 1.
   */
  public static final int[] PopupWindow =
      new int[] {
        android.R.attr.popupBackground,
        android.R.attr.popupAnimationStyle,
        2130970474
      };
  /**
   * One literal, at index 0.
   */
  public static final int[] PopupWindowBackgroundState =
      new int[] {
        2130970684
      };
  /**
   * Framework visibility at 0 and alpha at 1, then three literals; 2130970217 at index 2 also
   * appears in Constraint but not in Layout.
   */
  public static final int[] PropertySet =
      new int[] {
        android.R.attr.visibility,
        android.R.attr.alpha,
        2130970217,
        2130970430,
        2130970979
      };
  /**
   * Two ascending literals, at indices 0 and 1.
   */
  public static final int[] RecycleListView =
      new int[] {
        2130970476,
        2130970484
      };
  /**
   * Seven framework text and input attributes at 0 to 6, then twenty-two ascending literals,
   * twenty-nine entries in all, the same length as ActionBar.
   */
  public static final int[] SearchView =
      new int[] {
        android.R.attr.textAppearance,
        android.R.attr.focusable,
        android.R.attr.maxWidth,
        android.R.attr.text,
        android.R.attr.hint,
        android.R.attr.inputType,
        android.R.attr.imeOptions,
        2130968663,
        2130968664,
        2130968685,
        2130968692,
        2130968703,
        2130968896,
        2130968981,
        2130969775,
        2130970004,
        2130970017,
        2130970027,
        2130970060,
        2130970173,
        2130970546,
        2130970547,
        2130970588,
        2130970589,
        2130970590,
        2130970704,
        2130970718,
        2130970966,
        2130970980
      };
  /**
   * Four framework entries at 0 to 3, then 2130970517 at index 4, a value ActionBar and Toolbar
   * also list.
   */
  public static final int[] Spinner =
      new int[] {
        android.R.attr.entries,
        android.R.attr.popupBackground,
        android.R.attr.prompt,
        android.R.attr.dropDownWidth,
        2130970517
      };
  /**
   * Framework id at 0 and 2130968991 at 1, the same literal that opens Variant.
   */
  public static final int[] State =
      new int[] {
        android.R.attr.id,
        2130968991
      };
  /**
   * Six literals identical, value for value and in order, to AnimatedStateListDrawableCompat.
   */
  public static final int[] StateListDrawable =
      new int[] {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
      };
  /**
   * Framework drawable at index 0 only; AnimatedStateListDrawableItem holds it at index 1 instead.
   */
  public static final int[] StateListDrawableItem =
      new int[] {
        android.R.attr.drawable
      };
  /**
   * One literal, at index 0.
   */
  public static final int[] StateSet =
      new int[] {
        2130969778
      };
  /**
   * Framework textOn, textOff and thumb at 0 to 2, then eleven ascending literals at 3 to 13.
   */
  public static final int[] SwitchCompat =
      new int[] {
        android.R.attr.textOn,
        android.R.attr.textOff,
        android.R.attr.thumb,
        2130970629,
        2130970665,
        2130970754,
        2130970755,
        2130970759,
        2130970880,
        2130970881,
        2130970882,
        2130970934,
        2130970944,
        2130970945
      };
  /**
   * Twelve literals from 16842901 to 16844165, then four from 2130969983, sixteen entries;
   * AppCompatTextView carries the same last four.
   */
  public static final int[] TextAppearance =
      new int[] {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130969983,
        2130969992,
        2130970796,
        2130970851
      };
  /**
   * gravity at 0 and minHeight at 1, then twenty-eight ascending literals, thirty entries; ten of
   * those literals also appear in ActionBar.
   */
  public static final int[] Toolbar =
      new int[] {
        android.R.attr.gravity,
        android.R.attr.minHeight,
        2130968785,
        2130968906,
        2130968907,
        2130968994,
        2130968995,
        2130968996,
        2130968997,
        2130968998,
        2130968999,
        2130970277,
        2130970279,
        2130970354,
        2130970370,
        2130970437,
        2130970438,
        2130970517,
        2130970705,
        2130970709,
        2130970710,
        2130970896,
        2130970901,
        2130970902,
        2130970903,
        2130970904,
        2130970905,
        2130970906,
        2130970909,
        2130970910
      };
  /**
   * Twelve entries: the nine literals 16843552 to 16843560, then 16843770, 16843840 and
   * 2130970946; KeyAttribute holds all twelve.
   */
  public static final int[] Transform =
      new int[] {
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130970946
      };
  /**
   * Framework id at 0, then ten ascending literals at 1 to 10; 2130970176 is shared with
   * MotionScene.
   */
  public static final int[] Transition =
      new int[] {
        android.R.attr.id,
        2130968691,
        2130968987,
        2130968988,
        2130969847,
        2130970176,
        2130970427,
        2130970498,
        2130970673,
        2130970947,
        2130970949
      };
  /**
   * Five literals: 2130968991 at index 0, shared with State, then the consecutive 2130970565 to
   * 2130970568.
   */
  public static final int[] Variant =
      new int[] {
        2130968991,
        2130970565,
        2130970566,
        2130970567,
        2130970568
      };
  /**
   * Framework theme at 0 and focusable at 1, then three ascending literals at 2 to 4.
   */
  public static final int[] View =
      new int[] {
        android.R.attr.theme,
        android.R.attr.focusable,
        2130970478,
        2130970482,
        2130970864
      };
  /**
   * Framework background at 0, then the consecutive literals 2130968703 and 2130968704; SearchView
   * also lists 2130968703.
   */
  public static final int[] ViewBackgroundHelper =
      new int[] {
        android.R.attr.background,
        2130968703,
        2130968704
      };
  /**
   * Three framework entries: id at 0, layout at 1 and inflatedId at 2.
   */
  public static final int[] ViewStubCompat =
      new int[] {
        android.R.attr.id,
        android.R.attr.layout,
        android.R.attr.inflatedId
      };

  /**
   * Private and empty, so outside code cannot create an instance and reaches the arrays only
   * through the static fields.
   */
  private R$styleable() {}
}
