/*
 * Holds one public int array for each named attribute set. Each array lists Android framework
 * constants from android.R.attr, integer literals, or both, and in every array that mixes the two,
 * the framework constants come first. Order matters to any code that reads values by position:
 * inserting or moving an entry changes the index of every later entry in that array. The arrays
 * are independent of one another, so the same constant or literal often sits at a different index
 * in different arrays. The class has no other state and cannot be instantiated.
 */
package com.oplus.accountsdk.service.account;

/**
 * Only the arrays below are members; the private constructor at the end keeps the class from being
 * instantiated.
 */
public final class R$styleable {
  /**
   * Holds only literals, 29 of them in ascending order, so valid positions run from 0 to 28. Five
   * of these values also appear in ActionMode.
   */
  public static final int[] ActionBar = new int[]{
      2130968693, 2130968701, 2130968702, 2130968994, 2130968995, 2130968996, 2130968997,
      2130968998, 2130968999, 2130969762, 2130969800, 2130969801, 2130969854, 2130970020, 2130970028,
      2130970034, 2130970035, 2130970040, 2130970073, 2130970135, 2130970277, 2130970440, 2130970517,
      2130970538, 2130970539, 2130970705, 2130970711, 2130970896, 2130970912
  };

  /**
   * Holds a single framework constant, so its only valid position is 0.
   */
  public static final int[] ActionBarLayout = new int[]{android.R.attr.layout_gravity};

  public static final int[] ActionMenuItemView = new int[]{android.R.attr.minWidth};

  /**
   * Empty: there is no position to read, and index 0 would be out of range.
   */
  public static final int[] ActionMenuView = new int[]{};

  /**
   * Shares values with ActionBar at different positions. For example, 2130968701 is at index 1 in
   * both arrays, but 2130970020 is at index 13 in ActionBar and at index 3 here.
   */
  public static final int[] ActionMode = new int[]{
      2130968693, 2130968701, 2130968904, 2130970020, 2130970711, 2130970912
  };

  public static final int[] ActivityChooserView = new int[]{
      2130969894, 2130970079
  };

  /**
   * The framework layout constant is at index 0, followed by seven literals at indexes 1 through
   * 7, for a length of 8.
   */
  public static final int[] AlertDialog = new int[]{
      android.R.attr.layout, 2130968787, 2130968790, 2130970262, 2130970263, 2130970436,
      2130970630, 2130970639
  };

  /**
   * Lists the same six framework constants in the same order as StateListDrawable, so an index
   * read from one array gives the same attribute in the other.
   */
  public static final int[] AnimatedStateListDrawableCompat = new int[]{
      android.R.attr.dither, android.R.attr.visible, android.R.attr.variablePadding,
      android.R.attr.constantSize, android.R.attr.enterFadeDuration, android.R.attr.exitFadeDuration
  };

  /**
   * drawable is at index 1 here but at index 0 in StateListDrawableItem, so the two item arrays
   * cannot share index values.
   */
  public static final int[] AnimatedStateListDrawableItem = new int[]{
      android.R.attr.id, android.R.attr.drawable
  };

  public static final int[] AnimatedStateListDrawableTransition = new int[]{
      android.R.attr.drawable, android.R.attr.toId, android.R.attr.fromId, android.R.attr.reversible
  };

  /**
   * Three framework constants are at indexes 0 to 2, and six literals follow at indexes 3 to 8.
   */
  public static final int[] AppBarLayout = new int[]{
      android.R.attr.background, android.R.attr.touchscreenBlocksFocus,
      android.R.attr.keyboardNavigationCluster, 2130969854, 2130969898, 2130970249, 2130970250, 2130970251,
      2130970694
  };

  public static final int[] AppBarLayoutStates = new int[]{
      2130970685, 2130970686, 2130970690, 2130970691
  };

  public static final int[] AppBarLayout_Layout = new int[]{
      2130970245, 2130970246, 2130970247
  };

  /**
   * Empty, like ActionMenuView, so it has no valid index.
   */
  public static final int[] AppCompatEmojiHelper = new int[]{};

  public static final int[] AppCompatImageView = new int[]{
      android.R.attr.src, 2130970671, 2130970892, 2130970894
  };

  /**
   * thumb is at index 0 here, but SwitchCompat places thumb at index 2, after textOn and textOff.
   */
  public static final int[] AppCompatSeekBar = new int[]{
      android.R.attr.thumb, 2130970886, 2130970887, 2130970888
  };

  /**
   * Holds framework constants only, seven in all. textAppearance is at index 0, the same position
   * it takes in AppCompatTextView and ThemeEnforcement.
   */
  public static final int[] AppCompatTextHelper = new int[]{
      android.R.attr.textAppearance, android.R.attr.drawableTop, android.R.attr.drawableBottom,
      android.R.attr.drawableLeft, android.R.attr.drawableRight, android.R.attr.drawableStart,
      android.R.attr.drawableEnd
  };

  /**
   * textAppearance is at index 0, followed by 21 literals, for a length of 22. Four of these
   * literals, 2130969983, 2130969992, 2130970796 and 2130970851, also fill indexes 12 to 15 of
   * TextAppearance.
   */
  public static final int[] AppCompatTextView = new int[]{
      android.R.attr.textAppearance, 2130968686, 2130968687, 2130968688, 2130968689,
      2130968690, 2130969829, 2130969831, 2130969832, 2130969834, 2130969836, 2130969837, 2130969838,
      2130969839, 2130969858, 2130969944, 2130969983, 2130969992, 2130970171, 2130970253, 2130970796,
      2130970851
  };

  /**
   * The largest array here. windowIsFloating and windowAnimationStyle take indexes 0 and 1, and
   * more than a hundred literals follow in ascending order. The run skips 2130968595, which
   * appears in MenuItem instead.
   */
  public static final int[] AppCompatTheme = new int[]{
      android.R.attr.windowIsFloating, android.R.attr.windowAnimationStyle, 2130968582,
      2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590,
      2130968591, 2130968592, 2130968593, 2130968594, 2130968596, 2130968597, 2130968598, 2130968599,
      2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607,
      2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968621,
      2130968625, 2130968626, 2130968627, 2130968628, 2130968684, 2130968749, 2130968776, 2130968778,
      2130968779, 2130968780, 2130968782, 2130968791, 2130968792, 2130968827, 2130968846, 2130968921,
      2130968922, 2130968923, 2130968925, 2130968926, 2130968927, 2130968928, 2130968953, 2130968955,
      2130968976, 2130969011, 2130969788, 2130969793, 2130969794, 2130969805, 2130969812, 2130969844,
      2130969845, 2130969849, 2130969850, 2130969852, 2130970034, 2130970067, 2130970257, 2130970258,
      2130970259, 2130970260, 2130970264, 2130970265, 2130970266, 2130970267, 2130970268, 2130970269,
      2130970270, 2130970271, 2130970272, 2130970487, 2130970491, 2130970492, 2130970516, 2130970518,
      2130970550, 2130970553, 2130970554, 2130970555, 2130970591, 2130970596, 2130970599, 2130970600,
      2130970655, 2130970657, 2130970758, 2130970819, 2130970821, 2130970822, 2130970823, 2130970825,
      2130970826, 2130970827, 2130970828, 2130970839, 2130970840, 2130970919, 2130970920, 2130970922,
      2130970923, 2130970974, 2130970989, 2130970990, 2130970991, 2130970993, 2130970994, 2130970995,
      2130970996, 2130970997, 2130970998, 2130970999
  };

  public static final int[] BottomAppBar = new int[]{
      2130968623, 2130968703, 2130969854, 2130969916, 2130969917, 2130969918, 2130969919,
      2130969922, 2130969923, 2130969924, 2130970029, 2130970371, 2130970439, 2130970477, 2130970479,
      2130970480, 2130970569
  };

  /**
   * minHeight is at index 0 and four literals follow. In CardView, by contrast, minHeight is at
   * index 1, after minWidth.
   */
  public static final int[] BottomNavigationView = new int[]{
      android.R.attr.minHeight, 2130968983, 2130970129, 2130970606, 2130970614
  };

  /**
   * maxWidth, maxHeight and elevation are at indexes 0 to 2. maxWidth is also at index 0 in
   * SnackbarLayout, but at index 2 in SearchView and TextInputLayout.
   */
  public static final int[] BottomSheetBehavior_Layout = new int[]{
      android.R.attr.maxWidth, android.R.attr.maxHeight, android.R.attr.elevation,
      2130968703, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736,
      2130968738, 2130968739, 2130968740, 2130968741, 2130970003, 2130970302, 2130970303, 2130970304,
      2130970477, 2130970479, 2130970480, 2130970485, 2130970606, 2130970614, 2130970619
  };

  public static final int[] ButtonBarLayout = new int[]{
      2130968632
  };

  public static final int[] Capability = new int[]{
      2130970548, 2130970617
  };

  /**
   * minWidth and minHeight take indexes 0 and 1, and eleven literals follow, for a length of 13.
   */
  public static final int[] CardView = new int[]{
      android.R.attr.minWidth, android.R.attr.minHeight, 2130968801, 2130968802, 2130968803,
      2130968805, 2130968806, 2130968807, 2130969002, 2130969003, 2130969005, 2130969006, 2130969008
  };

  public static final int[] CheckedTextView = new int[]{
      android.R.attr.checkMark, 2130968824, 2130968825, 2130968826
  };

  /**
   * Seven framework constants come first; checkable is the last of them, at index 6. The literals
   * 2130970606 and 2130970614 in this array also recur, side by side, in MaterialButton,
   * MaterialCardView, FloatingActionButton, NavigationView, SnackbarLayout and TextInputLayout.
   */
  public static final int[] Chip = new int[]{
      android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.textColor,
      android.R.attr.ellipsize, android.R.attr.maxWidth, android.R.attr.text,
      android.R.attr.checkable, 2130968836, 2130968837, 2130968841, 2130968842, 2130968853, 2130968854,
      2130968855, 2130968857, 2130968859, 2130968861, 2130968863, 2130968864, 2130968865, 2130968866,
      2130968871, 2130968872, 2130968873, 2130968875, 2130968896, 2130968897, 2130968898, 2130968899,
      2130968900, 2130968901, 2130968903, 2130969879, 2130970026, 2130970041, 2130970052, 2130970574,
      2130970606, 2130970614, 2130970625, 2130970841, 2130970856
  };

  public static final int[] ChipGroup = new int[]{
      2130968830, 2130968867, 2130968868, 2130968869, 2130970603, 2130970640, 2130970642
  };

  public static final int[] CollapsingToolbarLayout = new int[]{
      2130968912, 2130968913, 2130968914, 2130969009, 2130969900, 2130969901,
      2130969902, 2130969903, 2130969904, 2130969905, 2130969906, 2130969907, 2130969915, 2130969994,
      2130970360, 2130970581, 2130970583, 2130970695, 2130970896, 2130970899, 2130970900, 2130970907,
      2130970911, 2130970917
  };

  public static final int[] CollapsingToolbarLayout_Layout = new int[]{
      2130970181, 2130970182
  };

  /**
   * color, alpha and lStar take indexes 0 to 2, followed by two literals at indexes 3 and 4.
   */
  public static final int[] ColorStateListItem = new int[]{
      android.R.attr.color, android.R.attr.alpha, android.R.attr.lStar,
      2130968633, 2130970166
  };

  public static final int[] CompoundButton = new int[]{
      android.R.attr.button, 2130968783, 2130968796, 2130968797
  };

  public static final int[] CoordinatorLayout = new int[]{
      2130970165, 2130970693
  };

  public static final int[] CoordinatorLayout_Layout = new int[]{
      android.R.attr.layout_gravity, 2130970178, 2130970179, 2130970180,
      2130970229, 2130970240, 2130970241
  };

  public static final int[] DrawerArrowToggle = new int[]{
      2130968675, 2130968676, 2130968724, 2130968920, 2130969835, 2130970002,
      2130970654, 2130970870
  };

  /**
   * enabled is at index 0 and sixteen literals follow, for a length of 17. The literals include
   * 2130968703 and 2130968704 at indexes 1 and 2, the same positions they take in
   * ViewBackgroundHelper.
   */
  public static final int[] FloatingActionButton = new int[]{
      android.R.attr.enabled, 2130968703, 2130968704, 2130968745, 2130969854,
      2130969879, 2130969925, 2130969934, 2130970026, 2130970039, 2130970359, 2130970536, 2130970574,
      2130970606, 2130970614, 2130970625, 2130970965
  };

  public static final int[] FloatingActionButton_Behavior_Layout = new int[]{
      2130968730
  };

  public static final int[] FlowLayout = new int[]{
      2130970146, 2130970254
  };

  /**
   * Seven consecutive literals, 2130969984 through 2130969990, in ascending order.
   */
  public static final int[] FontFamily = new int[]{
      2130969984, 2130969985, 2130969986, 2130969987, 2130969988, 2130969989, 2130969990
  };

  /**
   * Five framework constants take indexes 0 to 4, and five literals take indexes 5 to 9.
   */
  public static final int[] FontFamilyFont = new int[]{
      android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex,
      android.R.attr.fontVariationSettings, 2130969982, 2130969991, 2130969992,
      2130969993, 2130970955
  };

  public static final int[] ForegroundLinearLayout = new int[]{
      android.R.attr.foreground, android.R.attr.foregroundGravity, 2130969997
  };

  /**
   * tag is at index 2 here but at index 1 in FragmentContainerView, because this array also lists
   * id.
   */
  public static final int[] Fragment = new int[]{
      android.R.attr.name, android.R.attr.id, android.R.attr.tag
  };

  public static final int[] FragmentContainerView = new int[]{
      android.R.attr.name, android.R.attr.tag
  };

  /**
   * Twelve framework constants and no literals.
   */
  public static final int[] GradientColor = new int[]{
      android.R.attr.startColor, android.R.attr.endColor, android.R.attr.type,
      android.R.attr.centerX, android.R.attr.centerY, android.R.attr.gradientRadius,
      android.R.attr.tileMode, android.R.attr.centerColor, android.R.attr.startX,
      android.R.attr.startY, android.R.attr.endX, android.R.attr.endY
  };

  public static final int[] GradientColorItem = new int[]{
      android.R.attr.color, android.R.attr.offset
  };

  /**
   * Five framework constants come first, then four literals, for a length of 9.
   */
  public static final int[] LinearLayoutCompat = new int[]{
      android.R.attr.gravity, android.R.attr.orientation, android.R.attr.baselineAligned,
      android.R.attr.baselineAlignedChildIndex, android.R.attr.weightSum, 2130969801,
      2130969808, 2130970369, 2130970623
  };

  public static final int[] LinearLayoutCompat_Layout = new int[]{
      android.R.attr.layout_gravity, android.R.attr.layout_width, android.R.attr.layout_height,
      android.R.attr.layout_weight
  };

  public static final int[] ListPopupWindow = new int[]{
      android.R.attr.dropDownHorizontalOffset, android.R.attr.dropDownVerticalOffset
  };

  /**
   * background is at index 0, as in ViewBackgroundHelper. The literals 2130968703 and 2130968704
   * sit at indexes 6 and 7 here, but at indexes 1 and 2 there.
   */
  public static final int[] MaterialButton = new int[]{
      android.R.attr.background, android.R.attr.insetLeft, android.R.attr.insetRight,
      android.R.attr.insetTop, android.R.attr.insetBottom, android.R.attr.checkable,
      2130968703, 2130968704, 2130969021, 2130969854, 2130970040, 2130970042, 2130970044, 2130970050,
      2130970053, 2130970054, 2130970574, 2130970606, 2130970614, 2130970697, 2130970698, 2130970916
  };

  /**
   * checkable is at index 0 here, at index 5 in MaterialButton, and at index 6 in Chip.
   */
  public static final int[] MaterialCardView = new int[]{
      android.R.attr.checkable, 2130968804, 2130968836, 2130968838, 2130968839,
      2130968840, 2130968841, 2130970574, 2130970606, 2130970614, 2130970687, 2130970697, 2130970698
  };

  /**
   * enabled is at index 0 here but at index 1 in MenuItem, where icon comes first.
   */
  public static final int[] MenuGroup = new int[]{
      android.R.attr.enabled, android.R.attr.id, android.R.attr.visible,
      android.R.attr.menuCategory, android.R.attr.orderInCategory, android.R.attr.checkableBehavior
  };

  /**
   * Thirteen framework constants take indexes 0 to 12, and ten literals take indexes 13 to 22.
   */
  public static final int[] MenuItem = new int[]{
      android.R.attr.icon, android.R.attr.enabled, android.R.attr.id,
      android.R.attr.checked, android.R.attr.visible, android.R.attr.menuCategory,
      android.R.attr.orderInCategory, android.R.attr.title, android.R.attr.titleCondensed,
      android.R.attr.alphabeticShortcut, android.R.attr.numericShortcut, android.R.attr.checkable,
      android.R.attr.onClick, 2130968595, 2130968615, 2130968618, 2130968634, 2130968993,
      2130970053, 2130970054, 2130970455, 2130970621, 2130970925
  };

  /**
   * Seven framework constants come first, then two literals.
   */
  public static final int[] MenuView = new int[]{
      android.R.attr.windowAnimationStyle, android.R.attr.itemTextAppearance, android.R.attr.horizontalDivider,
      android.R.attr.verticalDivider, android.R.attr.headerBackground, android.R.attr.itemBackground,
      android.R.attr.itemIconDisabledAlpha, 2130970533, 2130970699
  };

  /**
   * layout_gravity, background, fitsSystemWindows and maxWidth take indexes 0 to 3; the rest of
   * the array is literals.
   */
  public static final int[] NavigationView = new int[]{
      android.R.attr.layout_gravity, android.R.attr.background, android.R.attr.fitsSystemWindows,
      android.R.attr.maxWidth, 2130968755, 2130969806, 2130969807,
      2130969841, 2130969854, 2130970017, 2130970124, 2130970128, 2130970130, 2130970131, 2130970132,
      2130970133, 2130970138, 2130970139, 2130970140, 2130970141, 2130970142, 2130970143, 2130970144,
      2130970145, 2130970149, 2130970151, 2130970153, 2130970154, 2130970370, 2130970606, 2130970614,
      2130970700, 2130970701, 2130970702, 2130970703, 2130970926
  };

  /**
   * popupBackground is at index 0 here but at index 1 in Spinner.
   */
  public static final int[] PopupWindow = new int[]{
      android.R.attr.popupBackground, android.R.attr.popupAnimationStyle, 2130970474
  };

  public static final int[] PopupWindowBackgroundState = new int[]{
      2130970684
  };

  public static final int[] RecycleListView = new int[]{
      2130970476, 2130970484
  };

  /**
   * Three framework constants are followed by nine literals, five of which run consecutively from
   * 2130969936 to 2130969940.
   */
  public static final int[] RecyclerView = new int[]{
      android.R.attr.orientation, android.R.attr.clipToPadding, android.R.attr.descendantFocusability,
      2130969936, 2130969937, 2130969938, 2130969939, 2130969940,
      2130970177, 2130970570, 2130970652, 2130970672
  };

  public static final int[] ScrimInsetsFrameLayout = new int[]{
      2130970088
  };

  public static final int[] ScrollingViewBehavior_Layout = new int[]{
      2130968737
  };

  /**
   * Seven framework constants take indexes 0 to 6; focusable is at index 1, as it is in View.
   */
  public static final int[] SearchView = new int[]{
      android.R.attr.textAppearance, android.R.attr.focusable, android.R.attr.maxWidth,
      android.R.attr.text, android.R.attr.hint, android.R.attr.inputType,
      android.R.attr.imeOptions, 2130968663, 2130968664, 2130968685, 2130968692, 2130968703,
      2130968896, 2130968981, 2130969775, 2130970004, 2130970017, 2130970027, 2130970060, 2130970173,
      2130970546, 2130970547, 2130970588, 2130970589, 2130970590, 2130970704, 2130970718, 2130970966,
      2130970980
  };

  public static final int[] Snackbar = new int[]{
      2130970648, 2130970649, 2130970650
  };

  public static final int[] SnackbarLayout = new int[]{
      android.R.attr.maxWidth, 2130968617, 2130968667, 2130968699, 2130968703, 2130968704,
      2130969854, 2130970353, 2130970606, 2130970614
  };

  /**
   * Four framework constants are followed by one literal at index 4. That literal, 2130970517,
   * also appears in ActionBar, AppCompatTheme and Toolbar.
   */
  public static final int[] Spinner = new int[]{
      android.R.attr.entries, android.R.attr.popupBackground, android.R.attr.prompt,
      android.R.attr.dropDownWidth, 2130970517
  };

  /**
   * Holds the same six framework constants, in the same order, as AnimatedStateListDrawableCompat.
   */
  public static final int[] StateListDrawable = new int[]{
      android.R.attr.dither, android.R.attr.visible, android.R.attr.variablePadding,
      android.R.attr.constantSize, android.R.attr.enterFadeDuration, android.R.attr.exitFadeDuration
  };

  public static final int[] StateListDrawableItem = new int[]{
      android.R.attr.drawable
  };

  /**
   * textOn, textOff and thumb take indexes 0 to 2, followed by eleven literals.
   */
  public static final int[] SwitchCompat = new int[]{
      android.R.attr.textOn, android.R.attr.textOff, android.R.attr.thumb, 2130970629,
      2130970665, 2130970754, 2130970755, 2130970759, 2130970880, 2130970881, 2130970882, 2130970934,
      2130970944, 2130970945
  };

  public static final int[] TabItem = new int[]{
      android.R.attr.icon, android.R.attr.layout, android.R.attr.text
  };

  /**
   * Holds 27 literals. The first 22 run consecutively from 2130970762 to 2130970783, and the last
   * five skip 2130970784 and 2130970787.
   */
  public static final int[] TabLayout = new int[]{
      2130970762, 2130970763, 2130970764, 2130970765, 2130970766, 2130970767, 2130970768,
      2130970769, 2130970770, 2130970771, 2130970772, 2130970773, 2130970774, 2130970775, 2130970776,
      2130970777, 2130970778, 2130970779, 2130970780, 2130970781, 2130970782, 2130970783, 2130970785,
      2130970786, 2130970788, 2130970789, 2130970790
  };

  /**
   * Twelve framework constants take indexes 0 to 11, and four literals fill indexes 12 to 15.
   */
  public static final int[] TextAppearance = new int[]{
      android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
      android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink,
      android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy,
      android.R.attr.shadowRadius, android.R.attr.fontFamily, android.R.attr.textFontWeight,
      2130969983, 2130969992, 2130970796, 2130970851
  };

  /**
   * Seven framework constants come first, then a long ascending run of literals; hint is at index
   * 4, after the width constants.
   */
  public static final int[] TextInputLayout = new int[]{
      android.R.attr.enabled, android.R.attr.textColorHint, android.R.attr.maxWidth,
      android.R.attr.minWidth, android.R.attr.hint, android.R.attr.maxEms,
      android.R.attr.minEms, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765,
      2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130969743, 2130969744, 2130969745,
      2130969746, 2130969747, 2130969748, 2130969752, 2130969753, 2130969864, 2130969865, 2130969866,
      2130969867, 2130969868, 2130969869, 2130969870, 2130969871, 2130969884, 2130969885, 2130969886,
      2130969887, 2130969888, 2130969889, 2130969891, 2130969892, 2130969899, 2130970021, 2130970022,
      2130970023, 2130970024, 2130970030, 2130970031, 2130970032, 2130970033, 2130970493, 2130970494,
      2130970495, 2130970496, 2130970497, 2130970510, 2130970511, 2130970512, 2130970530, 2130970531,
      2130970532, 2130970606, 2130970614, 2130970674, 2130970675, 2130970676, 2130970677, 2130970678,
      2130970679, 2130970680, 2130970715, 2130970716, 2130970717
  };

  public static final int[] ThemeEnforcement = new int[]{
      android.R.attr.textAppearance, 2130969877, 2130969878
  };

  /**
   * gravity and minHeight take indexes 0 and 1. Many of the literals that follow are also in
   * ActionBar, but at other positions.
   */
  public static final int[] Toolbar = new int[]{
      android.R.attr.gravity, android.R.attr.minHeight, 2130968785, 2130968906, 2130968907,
      2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130970277, 2130970279,
      2130970354, 2130970370, 2130970437, 2130970438, 2130970517, 2130970705, 2130970709, 2130970710,
      2130970896, 2130970901, 2130970902, 2130970903, 2130970904, 2130970905, 2130970906, 2130970909,
      2130970910
  };

  /**
   * theme and focusable take indexes 0 and 1, followed by three literals.
   */
  public static final int[] View = new int[]{
      android.R.attr.theme, android.R.attr.focusable, 2130970478,
      2130970482, 2130970864
  };

  /**
   * background is at index 0, followed by two literals at indexes 1 and 2.
   */
  public static final int[] ViewBackgroundHelper = new int[]{
      android.R.attr.background, 2130968703, 2130968704
  };

  /**
   * Three framework constants; layout is at index 1 here, the same position it takes in TabItem.
   */
  public static final int[] ViewStubCompat = new int[]{
      android.R.attr.id, android.R.attr.layout, android.R.attr.inflatedId
  };

  private R$styleable() {
  }
}
