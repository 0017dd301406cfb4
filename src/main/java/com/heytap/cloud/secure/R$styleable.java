/*
 * Holds a set of named int arrays and nothing else; each array is an ordered group of values,
 * built once in the static block when the class is first initialized. Any code that addresses a
 * member by its position in one of these arrays depends on that order, so inserting or removing a
 * value shifts every later position in that one array. Many groups share values, and some share
 * their whole contents, with other groups. Even so, each field gets its own new array object, so a
 * position is meaningful only for the array it was taken from.
 */
package com.heytap.cloud.secure;

/**
 * Being final with a private constructor, the class can be neither subclassed nor instantiated
 * from outside, so its arrays are reached only through the static fields.
 */
public final class R$styleable {
    /**
     * Each field is a blank static final that gets its single value in the static block below.
     * Java's definite-assignment rule makes a missing or repeated assignment a compile error, so
     * adding a field here needs a matching line there. The final modifier fixes only the
     * reference: the elements themselves stay writable, and every reader sees the same array
     * object.
     */
    public static final int[] ActionBar;
    public static final int[] ActionBarLayout;
    public static final int[] ActionMenuItemView;
    public static final int[] ActionMenuView;
    public static final int[] ActionMode;
    public static final int[] ActivityChooserView;
    public static final int[] ActivityFilter;
    public static final int[] ActivityRule;
    public static final int[] AlertDialog;
    public static final int[] AnimatedStateListDrawableCompat;
    public static final int[] AnimatedStateListDrawableItem;
    public static final int[] AnimatedStateListDrawableTransition;
    public static final int[] AppBarLayout;
    public static final int[] AppBarLayoutStates;
    public static final int[] AppBarLayout_Layout;
    public static final int[] AppCompatEmojiHelper;
    public static final int[] AppCompatImageView;
    public static final int[] AppCompatSeekBar;
    public static final int[] AppCompatTextHelper;
    public static final int[] AppCompatTextView;
    public static final int[] AppCompatTheme;
    public static final int[] BackgroundStyle;
    public static final int[] Badge;
    public static final int[] BaseProgressIndicator;
    public static final int[] BottomAppBar;
    public static final int[] BottomNavigationView;
    public static final int[] BottomSheetBehavior_Layout;
    public static final int[] ButtonBarLayout;
    public static final int[] COUIAlertDialog;
    public static final int[] COUIAlertDialogBuilder;
    public static final int[] COUIAlertDialogClipCornerLinearLayout;
    public static final int[] COUIAlertDialogMaxLinearLayout;
    public static final int[] COUIAppInfoPreference;
    public static final int[] COUIBanner;
    public static final int[] COUIBaseListItemView;
    public static final int[] COUIBottomSheetDialog;
    public static final int[] COUIButton;
    public static final int[] COUIButtonBarLayout;
    public static final int[] COUIButtonLayout;
    public static final int[] COUIButtonPreference;
    public static final int[] COUICalendarPicker;
    public static final int[] COUICalendarView;
    public static final int[] COUICardEntrancePreference;
    public static final int[] COUICardInstructionPreference;
    public static final int[] COUICardListSelectedItemLayout;
    public static final int[] COUICardView;
    public static final int[] COUICheckBox;
    public static final int[] COUICheckBoxPreference;
    public static final int[] COUICheckBoxPreferenceCategory;
    public static final int[] COUIChip;
    public static final int[] COUIChipGroup;
    public static final int[] COUICircleProgressBar;
    public static final int[] COUICircularProgressBar;
    public static final int[] COUICodeInputView;
    public static final int[] COUICollapsableAppBarLayout;
    public static final int[] COUICollapsingToolbarLayout;
    public static final int[] COUICompProgressIndicator;
    public static final int[] COUICompleteStateView;
    public static final int[] COUIComponentMaxHeightScrollView;
    public static final int[] COUICustomLinearLayoutForPreference;
    public static final int[] COUICustomListSelectedLinearLayout;
    public static final int[] COUIDatePicker;
    public static final int[] COUIDividerAppBarLayout;
    public static final int[] COUIDraggableVerticalLinearLayout;
    public static final int[] COUIEditText;
    public static final int[] COUIEmptyStateView;
    public static final int[] COUIFloatingButton;
    public static final int[] COUIFloatingButtonLabel;
    public static final int[] COUIFlowLayout;
    public static final int[] COUIFullPageStatement;
    public static final int[] COUIFullscreenScanView;
    public static final int[] COUIGridLayout;
    public static final int[] COUIGridRecyclerView;
    public static final int[] COUIHalfHeightHorizontalPaddingLinearLayout;
    public static final int[] COUIHintRedDot;
    public static final int[] COUIHorizontalProgressBar;
    public static final int[] COUIIconButton;
    public static final int[] COUIIconSeekBar;
    public static final int[] COUIInputListSelectedItemLayout;
    public static final int[] COUIInputPreference;
    public static final int[] COUIInputView;
    public static final int[] COUIInstallLoadProgress;
    public static final int[] COUIIntentSeekBar;
    public static final int[] COUILinearLayout;
    public static final int[] COUIListView;
    public static final int[] COUILoadInstallProgressPreference;
    public static final int[] COUILoadProgress;
    public static final int[] COUILoadingPreferenceCategory;
    public static final int[] COUILoadingView;
    public static final int[] COUILockPatternView;
    public static final int[] COUILockScreenPwdInputLayout;
    public static final int[] COUILottieLoadingView;
    public static final int[] COUILunarDatePicker;
    public static final int[] COUIMarkPreference;
    public static final int[] COUIMaxHeightScrollView;
    public static final int[] COUIMenuPreference;
    public static final int[] COUINavigationMenuView;
    public static final int[] COUINavigationRailView;
    public static final int[] COUINestedScrollableHost;
    public static final int[] COUINumberPicker;
    public static final int[] COUINumericKeyboard;
    public static final int[] COUIPageIndicator;
    public static final int[] COUIPageIndicator2;
    public static final int[] COUIPagerFooterPreference;
    public static final int[] COUIPanelPercentFrameLayout;
    public static final int[] COUIPercentWidthConstraintLayout;
    public static final int[] COUIPercentWidthConstraintLayout_Layout;
    public static final int[] COUIPercentWidthFrameLayout;
    public static final int[] COUIPercentWidthFrameLayout_Layout;
    public static final int[] COUIPercentWidthLinearLayout;
    public static final int[] COUIPercentWidthLinearLayout_Layout;
    public static final int[] COUIPercentWidthListView;
    public static final int[] COUIPercentWidthRecyclerView;
    public static final int[] COUIPercentWidthRelativeLayout;
    public static final int[] COUIPercentWidthRelativeLayout_Layout;
    public static final int[] COUIPickersCommonAttrs;
    public static final int[] COUIPreference;
    public static final int[] COUIPreferenceCategory;
    public static final int[] COUIRecommendedPreference;
    public static final int[] COUIRecyclerView;
    public static final int[] COUIRedDotFrameLayout;
    public static final int[] COUIRotateView;
    public static final int[] COUIRoundImageView;
    public static final int[] COUIScrollView;
    public static final int[] COUISearchBar;
    public static final int[] COUISearchHistoryView;
    public static final int[] COUISearchViewAnimate;
    public static final int[] COUISectionSeekBar;
    public static final int[] COUISeekBar;
    public static final int[] COUIShadowCardView;
    public static final int[] COUISideNavigationBar;
    public static final int[] COUISidePaneLayout;
    public static final int[] COUISimpleLock;
    public static final int[] COUISlideSelectPreference;
    public static final int[] COUISlideView;
    public static final int[] COUISnackBar;
    public static final int[] COUIStepperPreference;
    public static final int[] COUIStepperView;
    public static final int[] COUISwitch;
    public static final int[] COUISwitchPreference;
    public static final int[] COUITabItem;
    public static final int[] COUITabLayout;
    public static final int[] COUITagBackgroundView;
    public static final int[] COUITagMarqueeScrollView;
    public static final int[] COUITagView;
    public static final int[] COUITextAppearance;
    public static final int[] COUITextView;
    public static final int[] COUITheme;
    public static final int[] COUIToolTips;
    public static final int[] COUIToolbar;
    public static final int[] COUITouchSearchView;
    public static final int[] COUIVerticalSeekBar;
    public static final int[] Capability;
    public static final int[] CardView;
    public static final int[] Carousel;
    public static final int[] CheckBoxPreference;
    public static final int[] CheckedTextView;
    public static final int[] Chip;
    public static final int[] ChipGroup;
    public static final int[] CircularProgressIndicator;
    public static final int[] ClockFaceView;
    public static final int[] ClockHandView;
    public static final int[] CollapsingToolbarLayout;
    public static final int[] CollapsingToolbarLayout_Layout;
    public static final int[] ColorStateListItem;
    public static final int[] CompoundButton;
    public static final int[] Constraint;
    public static final int[] ConstraintLayout_Layout;
    public static final int[] ConstraintLayout_placeholder;
    public static final int[] ConstraintSet;
    public static final int[] CoordinatorLayout;
    public static final int[] CoordinatorLayout_Layout;
    public static final int[] CustomAttribute;
    public static final int[] DialogPreference;
    public static final int[] DrawerArrowToggle;
    public static final int[] DrawerLayout;
    public static final int[] EditTextPreference;
    public static final int[] EffectiveAnimationView;
    public static final int[] ExtendedFloatingActionButton;
    public static final int[] ExtendedFloatingActionButton_Behavior_Layout;
    public static final int[] FloatingActionButton;
    public static final int[] FloatingActionButton_Behavior_Layout;
    public static final int[] FlowLayout;
    public static final int[] FontFamily;
    public static final int[] FontFamilyFont;
    public static final int[] ForegroundLinearLayout;
    public static final int[] Fragment;
    public static final int[] FragmentContainerView;
    public static final int[] GradientColor;
    public static final int[] GradientColorItem;
    public static final int[] IgnoreWindowInsetsFrameLayout;
    public static final int[] ImageFilterView;
    public static final int[] Insets;
    public static final int[] KeyAttribute;
    public static final int[] KeyCycle;
    public static final int[] KeyPosition;
    public static final int[] KeyTimeCycle;
    public static final int[] KeyTrigger;
    public static final int[] Layout;
    public static final int[] LinearLayoutCompat;
    public static final int[] LinearLayoutCompat_Layout;
    public static final int[] LinearProgressIndicator;
    public static final int[] ListPopupWindow;
    public static final int[] ListPreference;
    public static final int[] LottieAnimationView;
    public static final int[] MaterialAlertDialog;
    public static final int[] MaterialAlertDialogTheme;
    public static final int[] MaterialAutoCompleteTextView;
    public static final int[] MaterialButton;
    public static final int[] MaterialButtonToggleGroup;
    public static final int[] MaterialCalendar;
    public static final int[] MaterialCalendarItem;
    public static final int[] MaterialCardView;
    public static final int[] MaterialCheckBox;
    public static final int[] MaterialCheckBoxStates;
    public static final int[] MaterialDivider;
    public static final int[] MaterialRadioButton;
    public static final int[] MaterialShape;
    public static final int[] MaterialSwitch;
    public static final int[] MaterialTextAppearance;
    public static final int[] MaterialTextView;
    public static final int[] MaterialTimePicker;
    public static final int[] MaterialToolbar;
    public static final int[] MenuGroup;
    public static final int[] MenuItem;
    public static final int[] MenuView;
    public static final int[] MockView;
    public static final int[] Motion;
    public static final int[] MotionHelper;
    public static final int[] MotionLayout;
    public static final int[] MotionScene;
    public static final int[] MotionTelltales;
    public static final int[] MultiSelectListPreference;
    public static final int[] NavigationBarActiveIndicator;
    public static final int[] NavigationBarView;
    public static final int[] NavigationRailView;
    public static final int[] NavigationView;
    public static final int[] NumberKeyboardView;
    public static final int[] NumberPicker;
    public static final int[] OnClick;
    public static final int[] OnSwipe;
    public static final int[] PopupWindow;
    public static final int[] PopupWindowBackgroundState;
    public static final int[] PopupWindowCompat;
    public static final int[] Preference;
    public static final int[] PreferenceFragment;
    public static final int[] PreferenceFragmentCompat;
    public static final int[] PreferenceGroup;
    public static final int[] PreferenceImageView;
    public static final int[] PreferenceTheme;
    public static final int[] PropertySet;
    public static final int[] RadialViewGroup;
    public static final int[] RangeSlider;
    public static final int[] RecycleListView;
    public static final int[] RecyclerView;
    public static final int[] RingTypeProgressBar;
    public static final int[] RoundFrameLayout;
    public static final int[] ScrimInsetsFrameLayout;
    public static final int[] ScrollingViewBehavior_Layout;
    public static final int[] SearchBar;
    public static final int[] SearchView;
    public static final int[] SeekBarPreference;
    public static final int[] ShapeAppearance;
    public static final int[] ShapeableImageView;
    public static final int[] SideSheetBehavior_Layout;
    public static final int[] Slider;
    public static final int[] Snackbar;
    public static final int[] SnackbarLayout;
    public static final int[] Spinner;
    public static final int[] SplitPairFilter;
    public static final int[] SplitPairRule;
    public static final int[] SplitPlaceholderRule;
    public static final int[] State;
    public static final int[] StateListDrawable;
    public static final int[] StateListDrawableItem;
    public static final int[] StateSet;
    public static final int[] SwitchCompat;
    public static final int[] SwitchMaterial;
    public static final int[] SwitchPreference;
    public static final int[] SwitchPreferenceCompat;
    public static final int[] TabItem;
    public static final int[] TabLayout;
    public static final int[] TextAppearance;
    public static final int[] TextInputEditText;
    public static final int[] TextInputLayout;
    public static final int[] ThemeEnforcement;
    public static final int[] TimePicker;
    public static final int[] Toolbar;
    public static final int[] Tooltip;
    public static final int[] Transform;
    public static final int[] Transition;
    public static final int[] Variant;
    public static final int[] View;
    public static final int[] ViewBackgroundHelper;
    public static final int[] ViewDrawableStates;
    public static final int[] ViewDrawableStatesCompat;
    public static final int[] ViewPager2;
    public static final int[] ViewStubCompat;
    /**
     * Declarations, like the assignments below, run in character-code order, with names that start
     * in uppercase before those that start in lowercase; that is why these two lowercase names
     * come last rather than next to their uppercase neighbours.
     */
    public static final int[] couiEditTextPreference;
    public static final int[] downloadProgressBar;

    static {
        // Assignments run top to bottom once, during class initialization, before any field is
        // read from outside. ActionBar's first two values, 2130968693 and 2130968701, sit at
        // positions 0 and 1, just as they do in ActionMode below. From position 2 the two arrays
        // diverge: ActionBar has 2130968702 there and ActionMode has 2130968904.
        ActionBar = new int[]{2130968693, 2130968701, 2130968702, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969762, 2130969800, 2130969801, 2130969854, 2130970020, 2130970028, 2130970034, 2130970035, 2130970040, 2130970073, 2130970135, 2130970277, 2130970440, 2130970517, 2130970538, 2130970539, 2130970705, 2130970711, 2130970896, 2130970912};
        // A one-element group. Its value 16842931 is also at position 0 of
        // CoordinatorLayout_Layout, LinearLayoutCompat_Layout and NavigationView, so position 0
        // holds the same value in all four arrays.
        ActionBarLayout = new int[]{16842931};
        ActionMenuItemView = new int[]{16843071};
        // An empty array, not null: its length is 0, so a loop over it does nothing, while reading
        // any position throws ArrayIndexOutOfBoundsException. AppCompatEmojiHelper,
        // COUIComponentMaxHeightScrollView and COUISectionSeekBar are empty in the same way.
        ActionMenuView = new int[0];
        ActionMode = new int[]{2130968693, 2130968701, 2130968904, 2130970020, 2130970711, 2130970912};
        ActivityChooserView = new int[]{2130969894, 2130970079};
        ActivityFilter = new int[]{2130968620, 2130968622};
        ActivityRule = new int[]{2130968636, 2130970791};
        // AlertDialog and COUIAlertDialog agree at positions 0 to 2, but COUIAlertDialog inserts
        // 2130970174 at position 3, so each later value sits one place further along there. For
        // example, 2130970262 is at position 3 here and at position 4 in COUIAlertDialog, and
        // 2130970639 moves from 7 to 8. A position taken from one of the two does not carry over
        // to the other.
        AlertDialog = new int[]{16842994, 2130968787, 2130968790, 2130970262, 2130970263, 2130970436, 2130970630, 2130970639};
        // Holds the same six values in the same order as StateListDrawable further down, yet it is
        // a separate array object. A change to one leaves the other as it was, so an edit meant
        // for both must be made in both places.
        AnimatedStateListDrawableCompat = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // The shared value 16843161 is at position 1 here but at position 0 in both
        // AnimatedStateListDrawableTransition and StateListDrawableItem.
        AnimatedStateListDrawableItem = new int[]{16842960, 16843161};
        AnimatedStateListDrawableTransition = new int[]{16843161, 16843849, 16843850, 16843851};
        // The three smaller values fill positions 0 to 2 and the larger ones start at position 3.
        // For example, 2130969854 is at position 3 here, at position 12 in ActionBar, and is the
        // only entry of DrawerLayout. AppBarLayoutStates and AppBarLayout_Layout share none of
        // these values.
        AppBarLayout = new int[]{16842964, 16843919, 16844096, 2130969854, 2130969898, 2130970249, 2130970250, 2130970251, 2130970694};
        AppBarLayoutStates = new int[]{2130970685, 2130970686, 2130970690, 2130970691};
        AppBarLayout_Layout = new int[]{2130970245, 2130970246, 2130970247};
        AppCompatEmojiHelper = new int[0];
        AppCompatImageView = new int[]{16843033, 2130970671, 2130970892, 2130970894};
        AppCompatSeekBar = new int[]{16843074, 2130970886, 2130970887, 2130970888};
        // This array and AppCompatTextView below share only 16842804, which is at position 0 in
        // both. Every other value here is small and every other value there is large, so no
        // position past 0 lines up between them.
        AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        AppCompatTextView = new int[]{16842804, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130969829, 2130969831, 2130969832, 2130969834, 2130969836, 2130969837, 2130969838, 2130969839, 2130969858, 2130969944, 2130969983, 2130969992, 2130970171, 2130970253, 2130970796, 2130970851};
        // Two small values come first and the larger ones follow in ascending order. Any code that
        // reads this array by position depends on that order, so a value added in the middle moves
        // everything after it, and each stored position would need to be worked out again.
        AppCompatTheme = new int[]{16842839, 16842926, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968621, 2130968625, 2130968626, 2130968627, 2130968628, 2130968684, 2130968749, 2130968776, 2130968778, 2130968779, 2130968780, 2130968782, 2130968791, 2130968792, 2130968827, 2130968846, 2130968921, 2130968922, 2130968923, 2130968925, 2130968926, 2130968927, 2130968928, 2130968953, 2130968955, 2130968976, 2130969011, 2130969788, 2130969793, 2130969794, 2130969805, 2130969812, 2130969844, 2130969845, 2130969849, 2130969850, 2130969852, 2130970034, 2130970067, 2130970257, 2130970258, 2130970259, 2130970260, 2130970264, 2130970265, 2130970266, 2130970267, 2130970268, 2130970269, 2130970270, 2130970271, 2130970272, 2130970487, 2130970491, 2130970492, 2130970516, 2130970518, 2130970550, 2130970553, 2130970554, 2130970555, 2130970591, 2130970596, 2130970599, 2130970600, 2130970655, 2130970657, 2130970758, 2130970819, 2130970821, 2130970822, 2130970823, 2130970825, 2130970826, 2130970827, 2130970828, 2130970839, 2130970840, 2130970919, 2130970920, 2130970922, 2130970923, 2130970974, 2130970989, 2130970990, 2130970991, 2130970993, 2130970994, 2130970995, 2130970996, 2130970997, 2130970998, 2130970999};
        // Its second value, 2130970599, also appears inside AppCompatTheme, where it sits much
        // further along. A lookup must use the position that belongs to whichever array it is
        // reading.
        BackgroundStyle = new int[]{16843534, 2130970599};
        // From position 2 the values count up by one from 2130968705, but 2130968710 is skipped.
        // So position p holds 2130968703 + p only up to 2130968709 at position 6; position 7 holds
        // 2130968711, and the offset grows by one from there.
        Badge = new int[]{2130968682, 2130968694, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130970037, 2130970038, 2130970170, 2130970355, 2130970361, 2130970452, 2130970456, 2130970972, 2130970973};
        BaseProgressIndicator = new int[]{16843065, 2130970025, 2130970074, 2130970377, 2130970620, 2130970622, 2130970935, 2130970938, 2130970943};
        BottomAppBar = new int[]{2130968623, 2130968703, 2130969854, 2130969916, 2130969917, 2130969918, 2130969919, 2130969922, 2130969923, 2130969924, 2130970029, 2130970371, 2130970439, 2130970477, 2130970479, 2130970480, 2130970569};
        BottomNavigationView = new int[]{16843072, 2130968983, 2130970129, 2130970606, 2130970614};
        // The first five entries (16843039, 16843040, 16843840, 2130968703, 2130968732) match
        // positions 0 to 4 of SideSheetBehavior_Layout. From position 5 the two arrays diverge:
        // this one continues with 2130968733, and SideSheetBehavior_Layout has 2130969013.
        BottomSheetBehavior_Layout = new int[]{16843039, 16843040, 16843840, 2130968703, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968738, 2130968739, 2130968740, 2130968741, 2130970003, 2130970302, 2130970303, 2130970304, 2130970477, 2130970479, 2130970480, 2130970485, 2130970606, 2130970614, 2130970619};
        ButtonBarLayout = new int[]{2130968632};
        COUIAlertDialog = new int[]{16842994, 2130968787, 2130968790, 2130970174, 2130970262, 2130970263, 2130970436, 2130970630, 2130970639};
        // Position 0 holds 16842927, which is also the first value of Toolbar, COUIToolbar,
        // COUISearchViewAnimate and LinearLayoutCompat. These arrays share that position, but they
        // differ after it.
        COUIAlertDialogBuilder = new int[]{16842927, 2130969000, 2130969001, 2130969758, 2130970013, 2130970098, 2130970104, 2130970107, 2130970114, 2130970121, 2130970992};
        COUIAlertDialogClipCornerLinearLayout = new int[]{2130968890};
        COUIAlertDialogMaxLinearLayout = new int[]{2130968891, 2130970357, 2130970367};
        COUIAppInfoPreference = new int[]{2130968669, 2130968670, 2130968672, 2130969014, 2130969015};
        COUIBanner = new int[]{2130969037, 2130969042, 2130969327, 2130969347, 2130969392, 2130969435};
        COUIBaseListItemView = new int[]{2130968677, 2130968679, 2130968680, 2130970040, 2130970043, 2130970126, 2130970719, 2130970896, 2130970988};
        COUIBottomSheetDialog = new int[]{2130969260, 2130969313, 2130969523, 2130970487, 2130970488, 2130970489, 2130970490};
        // COUIInstallLoadProgress shares two of these values at different positions: 2130968771 is
        // at position 3 here and at 0 there, and 2130969798 is at position 8 here and at 12 there.
        COUIButton = new int[]{16842904, 2130968639, 2130968641, 2130968771, 2130968876, 2130968905, 2130969458, 2130969786, 2130969798, 2130969830, 2130969833, 2130969895, 2130970105, 2130970119, 2130970275, 2130970445, 2130970534, 2130970535, 2130970579, 2130970697, 2130970698};
        COUIButtonBarLayout = new int[]{2130968777, 2130968781, 2130969996, 2130970970};
        COUIButtonLayout = new int[]{2130969330, 2130970036, 2130970971};
        COUIButtonPreference = new int[]{2130968772, 2130968773, 2130968774, 2130968775};
        // COUICalendarView's three values, 16843581, 16843583 and 16843584, sit here at positions
        // 3, 4 and 5 rather than 0, 1 and 2.
        COUICalendarPicker = new int[]{16843055, 16843132, 16843133, 16843581, 16843583, 16843584, 16843595, 16843596, 16843924, 16843925, 16843926, 16843927, 16843928, 16843929, 16843930, 16843955};
        COUICalendarView = new int[]{16843581, 16843583, 16843584};
        COUICardEntrancePreference = new int[]{2130969880, 2130970628, 2130970893};
        COUICardInstructionPreference = new int[]{2130970091};
        COUICardListSelectedItemLayout = new int[]{2130969074, 2130969076, 2130970261};
        // The first thirteen values match CardView exactly and in the same order. This array then
        // appends 2130969073 and 2130969077 at positions 13 and 14, so positions 0 to 12 mean the
        // same value in both arrays.
        COUICardView = new int[]{16843071, 16843072, 2130968801, 2130968802, 2130968803, 2130968805, 2130968806, 2130968807, 2130969002, 2130969003, 2130969005, 2130969006, 2130969008, 2130969073, 2130969077};
        COUICheckBox = new int[]{2130969035, 2130969057, 2130969084};
        COUICheckBoxPreference = new int[]{2130969082};
        COUICheckBoxPreferenceCategory = new int[]{2130969780};
        // Chip and COUIChip agree only at positions 0 and 1 (16842804 and 16842901). At position 2
        // this array holds 16842923, while Chip holds 16842904 there and has 16842923 at position
        // 3.
        COUIChip = new int[]{16842804, 16842901, 16842923, 16843014, 16843039, 16843071, 16843072, 16843087, 16843237, 2130968823, 2130968828, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130968844, 2130968845, 2130968852, 2130968854, 2130968855, 2130968857, 2130968858, 2130968860, 2130968861, 2130968862, 2130968864, 2130968871, 2130968896, 2130968898, 2130968899, 2130968900, 2130968902, 2130968903, 2130969799, 2130970465, 2130970841, 2130970856, 2130970956, 2130970957, 2130970958, 2130970959, 2130970960, 2130970961};
        // Positions 0 to 3 match ChipGroup. This array then inserts 2130968908, 2130970102 and
        // 2130970103 at positions 4 to 6, so 2130970603 moves from position 4 in ChipGroup to
        // position 7 here, and 2130970642 moves from 6 to 9.
        COUIChipGroup = new int[]{2130968830, 2130968867, 2130968868, 2130968869, 2130968908, 2130970102, 2130970103, 2130970603, 2130970640, 2130970642};
        COUICircleProgressBar = new int[]{2130969090, 2130969093, 2130969094, 2130969095, 2130969096, 2130969100, 2130969101};
        COUICircularProgressBar = new int[]{2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969110, 2130969112, 2130969113, 2130969114};
        COUICodeInputView = new int[]{2130969117, 2130969245};
        COUICollapsableAppBarLayout = new int[]{2130969872, 2130970389, 2130970681, 2130970707};
        COUICollapsingToolbarLayout = new int[]{2130970055};
        // All three values of COUILottieLoadingView (2130969348, 2130969350 and 2130969352) appear
        // here, at positions 2, 4 and 5, with 2130969349 between the first two.
        COUICompProgressIndicator = new int[]{2130969038, 2130969337, 2130969348, 2130969349, 2130969350, 2130969352, 2130969434, 2130969531, 2130969532, 2130969635, 2130970276};
        COUICompleteStateView = new int[]{2130968643, 2130968655, 2130968984, 2130970708, 2130970908};
        COUIComponentMaxHeightScrollView = new int[0];
        COUICustomLinearLayoutForPreference = new int[]{2130969027, 2130969039, 2130969353, 2130969365};
        COUICustomListSelectedLinearLayout = new int[]{2130969421};
        COUIDatePicker = new int[]{2130968729, 2130968798, 2130968799, 2130968800, 2130969727, 2130969766, 2130969768, 2130969769, 2130969876, 2130970016, 2130970018, 2130970019, 2130970092, 2130970356, 2130970375, 2130970656, 2130971003, 2130971004};
        COUIDividerAppBarLayout = new int[]{2130969803, 2130969804, 2130969809, 2130969810, 2130970012};
        COUIDraggableVerticalLinearLayout = new int[]{2130969826, 2130969827, 2130970014};
        COUIEditText = new int[]{16842906, 16843088, 2130968910, 2130968911, 2130969021, 2130969041, 2130969218, 2130969222, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969237, 2130969252, 2130969269, 2130969270, 2130969544, 2130969545, 2130970549, 2130970563};
        // COUICompleteStateView shares four values with this array at different positions:
        // 2130968643 is at 0 there and at 4 here, 2130968655 is at 1 there and at 6 here, and
        // 2130970708 and 2130970908 are at 3 and 4 there and at 8 and 9 here.
        COUIEmptyStateView = new int[]{16843033, 2130968616, 2130968640, 2130968642, 2130968643, 2130968650, 2130968655, 2130969859, 2130970708, 2130970908};
        COUIFloatingButton = new int[]{16842766, 2130969921, 2130969926, 2130969931, 2130969932, 2130969933, 2130969935, 2130970299, 2130970300};
        COUIFloatingButtonLabel = new int[]{16843033, 2130969920, 2130969927, 2130969928, 2130969929, 2130969930, 2130970671};
        COUIFlowLayout = new int[]{2130969897, 2130970146, 2130970254, 2130970363, 2130970364};
        COUIFullPageStatement = new int[]{16842994, 2130968671, 2130968754, 2130969254, 2130969255, 2130969257, 2130969258, 2130969259, 2130969893};
        COUIFullscreenScanView = new int[]{2130969787, 2130970097, 2130970122, 2130970624, 2130970631, 2130970896, 2130970928};
        // COUIGridRecyclerView on the next line lists the same eleven values in the same order, so
        // a position means the same value in both arrays. Each is still a separate object, so an
        // edit to one does not reach the other.
        COUIGridLayout = new int[]{2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130969280, 2130969691, 2130970005, 2130970358, 2130970378, 2130970653};
        COUIGridRecyclerView = new int[]{2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130969280, 2130969691, 2130970005, 2130970358, 2130970378, 2130970653};
        COUIHalfHeightHorizontalPaddingLinearLayout = new int[]{2130969946};
        // COUIRedDotFrameLayout holds 2130969276 and 2130969278 at positions 2 and 3. Here they
        // sit at positions 7 and 9, with 2130969277 between them.
        COUIHintRedDot = new int[]{2130969214, 2130969224, 2130969240, 2130969263, 2130969271, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969325, 2130969326, 2130969363, 2130969533, 2130969534};
        COUIHorizontalProgressBar = new int[]{2130969281, 2130969282, 2130969284};
        COUIIconButton = new int[]{2130970044, 2130970045, 2130970046, 2130970047, 2130970048};
        COUIIconSeekBar = new int[]{2130969285, 2130969286, 2130969288};
        COUIInputListSelectedItemLayout = new int[]{2130969292, 2130969297, 2130970261};
        COUIInputPreference = new int[]{2130969213, 2130969318};
        // COUILockScreenPwdInputLayout reuses 2130969243, 2130969293 and 2130969298, which sit
        // here at positions 2, 6 and 7 and there at positions 0, 1 and 3. Its 2130969294, at
        // position 2 there, is not in this array.
        COUIInputView = new int[]{2130969228, 2130969242, 2130969243, 2130969244, 2130969268, 2130969291, 2130969293, 2130969298, 2130969395, 2130969653};
        COUIInstallLoadProgress = new int[]{2130968771, 2130969299, 2130969300, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969546, 2130969641, 2130969642, 2130969644, 2130969798};
        COUIIntentSeekBar = new int[]{2130969486, 2130969499};
        COUILinearLayout = new int[]{2130969360, 2130969361};
        COUIListView = new int[]{2130969461, 2130969462, 2130969463};
        COUILoadInstallProgressPreference = new int[]{2130968694, 2130970089, 2130970090, 2130970540, 2130970541, 2130970542};
        COUILoadProgress = new int[]{2130969217, 2130969335, 2130969359, 2130969424, 2130969537, 2130969737, 2130969738, 2130969739, 2130969741, 2130970273};
        COUILoadingPreferenceCategory = new int[]{2130969732, 2130969733, 2130970857};
        COUILoadingView = new int[]{2130969338, 2130969339, 2130969340, 2130969344, 2130969345};
        COUILockPatternView = new int[]{2130969248, 2130969390, 2130969396, 2130969433, 2130969547};
        COUILockScreenPwdInputLayout = new int[]{2130969243, 2130969293, 2130969294, 2130969298, 2130969314};
        COUILottieLoadingView = new int[]{2130969348, 2130969350, 2130969352};
        COUILunarDatePicker = new int[]{2130969727};
        COUIMarkPreference = new int[]{2130969356, 2130969358};
        COUIMaxHeightScrollView = new int[]{2130970584, 2130970585};
        COUIMenuPreference = new int[]{16842788, 16842930, 16843256, 2130970007, 2130970365};
        COUINavigationMenuView = new int[]{2130969048, 2130969049, 2130969247, 2130969316, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969577, 2130969654, 2130970443};
        COUINavigationRailView = new int[]{2130970442};
        COUINestedScrollableHost = new int[]{2130969087, 2130969394};
        COUINumberPicker = new int[]{2130968889, 2130969253, 2130969312, 2130969367, 2130969368, 2130969381, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969724, 2130969875, 2130969981, 2130970093, 2130970094, 2130970095, 2130970096, 2130970454, 2130970457, 2130970601, 2130970602, 2130970682};
        COUINumericKeyboard = new int[]{2130969091, 2130969221, 2130969323, 2130969324, 2130969328, 2130969329, 2130969331, 2130969332, 2130969382, 2130969383, 2130969384, 2130969385, 2130969387, 2130969422, 2130969515, 2130969524, 2130969723, 2130969725, 2130969726};
        // COUIPageIndicator2 on the next line has identical contents: nine consecutive values from
        // 2130969813 to 2130969821, so position p holds 2130969813 + p for p from 0 to 8, and then
        // 2130970933 at position 9.
        COUIPageIndicator = new int[]{2130969813, 2130969814, 2130969815, 2130969816, 2130969817, 2130969818, 2130969819, 2130969820, 2130969821, 2130970933};
        COUIPageIndicator2 = new int[]{2130969813, 2130969814, 2130969815, 2130969816, 2130969817, 2130969818, 2130969819, 2130969820, 2130969821, 2130970933};
        COUIPagerFooterPreference = new int[]{2130971002};
        COUIPanelPercentFrameLayout = new int[]{2130970362};
        // COUIPercentWidthFrameLayout, COUIPercentWidthLinearLayout and
        // COUIPercentWidthRelativeLayout carry exactly these six values in this order. Their value
        // 2130970116 at position 1 is also the only entry of COUISideNavigationBar and position 1
        // of COUIPercentWidthListView and COUIPercentWidthRecyclerView.
        COUIPercentWidthConstraintLayout = new int[]{2130970006, 2130970116, 2130970481, 2130970486, 2130970501, 2130970502};
        // The four _Layout arrays in this family all hold just 2130970239 and then 2130970244, so
        // positions 0 and 1 mean the same value in each.
        COUIPercentWidthConstraintLayout_Layout = new int[]{2130970239, 2130970244};
        COUIPercentWidthFrameLayout = new int[]{2130970006, 2130970116, 2130970481, 2130970486, 2130970501, 2130970502};
        COUIPercentWidthFrameLayout_Layout = new int[]{2130970239, 2130970244};
        COUIPercentWidthLinearLayout = new int[]{2130970006, 2130970116, 2130970481, 2130970486, 2130970501, 2130970502};
        COUIPercentWidthLinearLayout_Layout = new int[]{2130970239, 2130970244};
        // Matches COUIPercentWidthConstraintLayout except at position 0, which holds 2130969333
        // instead of 2130970006. Positions 1 to 5 line up with that array.
        COUIPercentWidthListView = new int[]{2130969333, 2130970116, 2130970481, 2130970486, 2130970501, 2130970502};
        // Keeps only the first four positions of the family pattern, with 2130969431 at position
        // 0. Reading position 4 or 5 here, as the six-entry siblings allow, would throw
        // ArrayIndexOutOfBoundsException.
        COUIPercentWidthRecyclerView = new int[]{2130969431, 2130970116, 2130970481, 2130970486};
        COUIPercentWidthRelativeLayout = new int[]{2130970006, 2130970116, 2130970481, 2130970486, 2130970501, 2130970502};
        COUIPercentWidthRelativeLayout_Layout = new int[]{2130970239, 2130970244};
        COUIPickersCommonAttrs = new int[]{2130969405};
        COUIPreference = new int[]{2130968678, 2130969033, 2130969034, 2130969043, 2130969115, 2130969220, 2130969223, 2130969246, 2130969289, 2130969290, 2130969311, 2130969380, 2130969516, 2130969522, 2130969548, 2130969549, 2130969728, 2130969729, 2130969731, 2130969873, 2130969874, 2130970011, 2130970049, 2130970099, 2130970108, 2130970120, 2130970529, 2130970910};
        COUIPreferenceCategory = new int[]{2130969730, 2130970056, 2130970057, 2130970058, 2130970059, 2130970106, 2130970118, 2130970858, 2130970859, 2130970914, 2130970915, 2130970927};
        COUIRecommendedPreference = new int[]{2130970560, 2130970561, 2130970562};
        // COUIListView's three values follow a leading 2130969432 here. So 2130969461 is at
        // position 0 in COUIListView but at position 1 here, and each of the other two values also
        // sits one place further along.
        COUIRecyclerView = new int[]{2130969432, 2130969461, 2130969462, 2130969463};
        COUIRedDotFrameLayout = new int[]{2130968637, 2130968638, 2130969276, 2130969278};
        COUIRotateView = new int[]{2130970725, 2130970726, 2130970731, 2130970732, 2130970741};
        COUIRoundImageView = new int[]{2130969044, 2130969261, 2130969262, 2130969457, 2130969687, 2130970109, 2130970644};
        COUIScrollView = new int[]{2130969459};
        // Every value here also appears in COUISearchViewAnimate, but spread out: 2130969465 moves
        // from position 0 here to 2 there, and 2130970587 moves from position 7 here to 15 there.
        COUISearchBar = new int[]{2130969465, 2130969466, 2130970000, 2130970001, 2130970086, 2130970087, 2130970451, 2130970587};
        COUISearchHistoryView = new int[]{2130969781, 2130969897, 2130970363, 2130970896};
        COUISearchViewAnimate = new int[]{16842927, 2130968784, 2130969465, 2130969466, 2130969468, 2130969469, 2130969472, 2130970000, 2130970001, 2130970085, 2130970086, 2130970087, 2130970450, 2130970451, 2130970586, 2130970587};
        COUISectionSeekBar = new int[0];
        // The values run upward from 2130969476 with four gaps: 2130969486, 2130969491, 2130969499
        // and 2130969507 are missing. Two of these, 2130969486 and 2130969499, make up
        // COUIIntentSeekBar, so position p equals 2130969476 + p only up to position 9.
        COUISeekBar = new int[]{2130969476, 2130969477, 2130969478, 2130969479, 2130969480, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485, 2130969487, 2130969488, 2130969489, 2130969490, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969498, 2130969500, 2130969501, 2130969502, 2130969503, 2130969504, 2130969505, 2130969506, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514};
        COUIShadowCardView = new int[]{2130969069, 2130969070, 2130969071, 2130969072, 2130969079, 2130969080, 2130969126, 2130969264, 2130969265, 2130969266, 2130969267, 2130969517, 2130969518, 2130969519, 2130969520, 2130969544, 2130969545};
        COUISideNavigationBar = new int[]{2130970116};
        COUISidePaneLayout = new int[]{2130969749, 2130969896, 2130969945};
        COUISimpleLock = new int[]{2130969092, 2130969249, 2130969389, 2130969430};
        COUISlideSelectPreference = new int[]{2130969734, 2130969735};
        COUISlideView = new int[]{2130968700, 2130969796, 2130970125, 2130970645, 2130970929};
        COUISnackBar = new int[]{2130969535, 2130969777, 2130970115, 2130970647};
        // COUIStepperView shares positions 0 to 2 with this array, then inserts 2130969539,
        // 2130969540 and 2130969542. As a result, 2130969689 is at position 3 here and at position
        // 6 there.
        COUIStepperPreference = new int[]{2130969216, 2130969362, 2130969366, 2130969689};
        COUIStepperView = new int[]{2130969216, 2130969362, 2130969366, 2130969539, 2130969540, 2130969542, 2130969689};
        COUISwitch = new int[]{2130968722, 2130968723, 2130968725, 2130968878, 2130970081, 2130970082, 2130970083, 2130970084, 2130970274, 2130970468, 2130970469, 2130970470, 2130970471, 2130970472, 2130970473, 2130970865, 2130970866, 2130970867, 2130970868, 2130970869};
        COUISwitchPreference = new int[]{2130970015};
        // TabItem, much further down, holds the same three values in the same order, so positions
        // 0 to 2 mean the same value in both arrays.
        COUITabItem = new int[]{16842754, 16842994, 16843087};
        // Counts up from 2130969554, skipping 2130969571 and 2130969577 (the latter appears in
        // COUINavigationMenuView). Position p holds 2130969554 + p up to 2130969570 at position
        // 16; positions 17 to 21 hold 2130969572 to 2130969576, and position 22 holds 2130969578.
        COUITabLayout = new int[]{2130969554, 2130969555, 2130969556, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564, 2130969565, 2130969566, 2130969567, 2130969568, 2130969569, 2130969570, 2130969572, 2130969573, 2130969574, 2130969575, 2130969576, 2130969578, 2130969579, 2130969580, 2130969581, 2130969582, 2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588};
        COUITagBackgroundView = new int[]{2130969127, 2130969589, 2130969590, 2130969591, 2130969592, 2130969595, 2130969596, 2130969597, 2130969598};
        COUITagMarqueeScrollView = new int[]{2130969593, 2130969594};
        COUITagView = new int[]{2130969226, 2130969227, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603};
        // 16843288 is at position 0 here but at position 1 in COUITextView below, where 16842804
        // takes position 0. The second value of each array appears in only one of the two.
        COUITextAppearance = new int[]{16843288, 2130970255};
        COUITextView = new int[]{16842804, 16843288};
        COUITheme = new int[]{2130969241, 2130969315, 2130970100, 2130970101, 2130970683, 2130971000, 2130971001};
        COUIToolTips = new int[]{2130969655, 2130969656, 2130969657, 2130969658, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969664, 2130969665, 2130969666, 2130969667, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969677, 2130969678, 2130969679, 2130969680};
        COUIToolbar = new int[]{16842927, 2130970380, 2130970722, 2130970723, 2130970724, 2130970727, 2130970728, 2130970729, 2130970730, 2130970733, 2130970734, 2130970735, 2130970736, 2130970737, 2130970738, 2130970740, 2130970742, 2130970743, 2130970744, 2130970745, 2130970746, 2130970747, 2130970748, 2130970749, 2130970750, 2130970751, 2130970752, 2130970753, 2130970897, 2130970913};
        COUITouchSearchView = new int[]{2130969029, 2130969040, 2130969250, 2130969251, 2130969319, 2130969320, 2130969321, 2130969322, 2130969354, 2130969355, 2130969406, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969683, 2130969685, 2130969688};
        // Runs from 2130969692 to 2130969722 with only 2130969717 missing. Positions 0 to 24 hold
        // 2130969692 + p, and from position 25 (2130969718) each value is 2130969693 + p, ending
        // with 2130969722 at position 29.
        COUIVerticalSeekBar = new int[]{2130969692, 2130969693, 2130969694, 2130969695, 2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701, 2130969702, 2130969703, 2130969704, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709, 2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969716, 2130969718, 2130969719, 2130969720, 2130969721, 2130969722};
        Capability = new int[]{2130970548, 2130970617};
        CardView = new int[]{16843071, 16843072, 2130968801, 2130968802, 2130968803, 2130968805, 2130968806, 2130968807, 2130969002, 2130969003, 2130969005, 2130969006, 2130969008};
        Carousel = new int[]{2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819};
        // SwitchPreference inserts 16843627 and 16843628 after the first three values, so
        // 2130969797 moves from position 3 here to position 5 there, and 2130970721 moves from 5
        // to 7.
        CheckBoxPreference = new int[]{16843247, 16843248, 16843249, 2130969797, 2130970720, 2130970721};
        CheckedTextView = new int[]{16843016, 2130968824, 2130968825, 2130968826};
        Chip = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968836, 2130968837, 2130968841, 2130968842, 2130968853, 2130968854, 2130968855, 2130968857, 2130968859, 2130968861, 2130968863, 2130968864, 2130968865, 2130968866, 2130968871, 2130968872, 2130968873, 2130968875, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968903, 2130969879, 2130970026, 2130970041, 2130970052, 2130970574, 2130970606, 2130970614, 2130970625, 2130970841, 2130970856};
        ChipGroup = new int[]{2130968830, 2130968867, 2130968868, 2130968869, 2130970603, 2130970640, 2130970642};
        CircularProgressIndicator = new int[]{2130970075, 2130970077, 2130970078};
        ClockFaceView = new int[]{2130968892, 2130968895};
        ClockHandView = new int[]{2130968893, 2130970333, 2130970604};
        CollapsingToolbarLayout = new int[]{2130968912, 2130968913, 2130968914, 2130969009, 2130969900, 2130969901, 2130969902, 2130969903, 2130969904, 2130969905, 2130969906, 2130969907, 2130969915, 2130969994, 2130970360, 2130970581, 2130970583, 2130970695, 2130970896, 2130970899, 2130970900, 2130970907, 2130970911, 2130970917};
        CollapsingToolbarLayout_Layout = new int[]{2130970181, 2130970182};
        ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968633, 2130970166};
        CompoundButton = new int[]{16843015, 2130968783, 2130968796, 2130968797};
        // Constraint and ConstraintSet agree at positions 0 to 12, but ConstraintSet then inserts
        // 16843189 and 16843190, so 16843551 is at position 13 here and at position 15 there. The
        // gap does not stay at two: ConstraintSet also leaves out values such as 2130970201, so
        // each position must be found separately in each array.
        Constraint = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968662, 2130968665, 2130968726, 2130968727, 2130968728, 2130968821, 2130968989, 2130968990, 2130969828, 2130969962, 2130969963, 2130969964, 2130969965, 2130969966, 2130969967, 2130969968, 2130969969, 2130969970, 2130969971, 2130969972, 2130969973, 2130969974, 2130969976, 2130969977, 2130969978, 2130969979, 2130969980, 2130970008, 2130970183, 2130970184, 2130970185, 2130970186, 2130970187, 2130970188, 2130970189, 2130970190, 2130970191, 2130970192, 2130970193, 2130970194, 2130970195, 2130970196, 2130970197, 2130970198, 2130970199, 2130970200, 2130970201, 2130970202, 2130970203, 2130970204, 2130970205, 2130970206, 2130970207, 2130970208, 2130970209, 2130970210, 2130970211, 2130970212, 2130970213, 2130970214, 2130970215, 2130970216, 2130970217, 2130970218, 2130970219, 2130970220, 2130970221, 2130970222, 2130970223, 2130970224, 2130970225, 2130970226, 2130970227, 2130970228, 2130970230, 2130970231, 2130970232, 2130970233, 2130970234, 2130970235, 2130970236, 2130970237, 2130970238, 2130970242, 2130970248, 2130970430, 2130970431, 2130970498, 2130970508, 2130970514, 2130970543, 2130970544, 2130970545, 2130970946, 2130970948, 2130970950, 2130970979};
        // Starts with 16842948 like Constraint and Layout, but the three arrays already differ at
        // position 1: 16842965 here, 16842960 in Constraint and 16842996 in Layout.
        ConstraintLayout_Layout = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968726, 2130968727, 2130968728, 2130968821, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130968986, 2130968989, 2130968990, 2130969962, 2130969963, 2130969964, 2130969965, 2130969966, 2130969967, 2130969968, 2130969969, 2130969970, 2130969971, 2130969972, 2130969973, 2130969974, 2130969976, 2130969977, 2130969978, 2130969979, 2130969980, 2130970008, 2130970175, 2130970183, 2130970184, 2130970185, 2130970186, 2130970187, 2130970188, 2130970189, 2130970190, 2130970191, 2130970192, 2130970193, 2130970194, 2130970195, 2130970196, 2130970197, 2130970198, 2130970199, 2130970200, 2130970201, 2130970202, 2130970203, 2130970204, 2130970205, 2130970206, 2130970207, 2130970208, 2130970209, 2130970210, 2130970211, 2130970212, 2130970213, 2130970214, 2130970215, 2130970216, 2130970217, 2130970218, 2130970219, 2130970220, 2130970221, 2130970222, 2130970223, 2130970224, 2130970225, 2130970226, 2130970227, 2130970228, 2130970230, 2130970231, 2130970232, 2130970233, 2130970234, 2130970235, 2130970236, 2130970237, 2130970238, 2130970242, 2130970243, 2130970248};
        ConstraintLayout_placeholder = new int[]{2130968992, 2130970513};
        ConstraintSet = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968662, 2130968665, 2130968726, 2130968727, 2130968728, 2130968821, 2130968985, 2130968989, 2130968990, 2130969785, 2130969828, 2130969962, 2130969963, 2130969964, 2130969965, 2130969966, 2130969967, 2130969968, 2130969969, 2130969970, 2130969971, 2130969972, 2130969973, 2130969974, 2130969976, 2130969977, 2130969978, 2130969979, 2130969980, 2130970008, 2130970183, 2130970184, 2130970185, 2130970186, 2130970187, 2130970188, 2130970189, 2130970190, 2130970191, 2130970192, 2130970193, 2130970194, 2130970195, 2130970196, 2130970197, 2130970198, 2130970199, 2130970200, 2130970202, 2130970203, 2130970204, 2130970205, 2130970206, 2130970207, 2130970208, 2130970209, 2130970210, 2130970211, 2130970212, 2130970213, 2130970214, 2130970215, 2130970216, 2130970217, 2130970218, 2130970219, 2130970220, 2130970221, 2130970222, 2130970223, 2130970225, 2130970226, 2130970227, 2130970228, 2130970230, 2130970231, 2130970232, 2130970233, 2130970234, 2130970235, 2130970236, 2130970237, 2130970238, 2130970242, 2130970248, 2130970430, 2130970431, 2130970498, 2130970508, 2130970514, 2130970545, 2130970948, 2130970950};
        CoordinatorLayout = new int[]{2130970165, 2130970693};
        CoordinatorLayout_Layout = new int[]{16842931, 2130970178, 2130970179, 2130970180, 2130970229, 2130970240, 2130970241};
        CustomAttribute = new int[]{2130968681, 2130969755, 2130969756, 2130969757, 2130969759, 2130969760, 2130969761, 2130969763, 2130969764, 2130969765, 2130970373};
        DialogPreference = new int[]{16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130969789, 2130969790, 2130969791, 2130969795, 2130970446, 2130970519};
        DrawerArrowToggle = new int[]{2130968675, 2130968676, 2130968724, 2130968920, 2130969835, 2130970002, 2130970654, 2130970870};
        DrawerLayout = new int[]{2130969854};
        EditTextPreference = new int[]{2130970968};
        // Nineteen consecutive values, so position p holds 2130968643 + p. For example, position 7
        // holds 2130968650. COUIEmptyStateView contains 2130968643, 2130968650 and 2130968655,
        // which sit at positions 0, 7 and 12 here but at 4, 5 and 6 there.
        EffectiveAnimationView = new int[]{2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968648, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130968654, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130968661};
        ExtendedFloatingActionButton = new int[]{2130968909, 2130969854, 2130969908, 2130969909, 2130970026, 2130970625, 2130970632};
        // Its position 0 value, 2130968730, is the only entry of
        // FloatingActionButton_Behavior_Layout. Position 1 (2130968731) exists only here, and
        // reading position 1 of that one-element array would throw an exception.
        ExtendedFloatingActionButton_Behavior_Layout = new int[]{2130968730, 2130968731};
        FloatingActionButton = new int[]{16842766, 2130968703, 2130968704, 2130968745, 2130969854, 2130969879, 2130969925, 2130969934, 2130970026, 2130970039, 2130970359, 2130970536, 2130970574, 2130970606, 2130970614, 2130970625, 2130970965};
        FloatingActionButton_Behavior_Layout = new int[]{2130968730};
        // Both values reappear in COUIFlowLayout at positions 1 and 2, after its leading
        // 2130969897, so they sit one place further along there than here.
        FlowLayout = new int[]{2130970146, 2130970254};
        FontFamily = new int[]{2130969984, 2130969985, 2130969986, 2130969987, 2130969988, 2130969989, 2130969990};
        FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969982, 2130969991, 2130969992, 2130969993, 2130970955};
        ForegroundLinearLayout = new int[]{16843017, 16843264, 2130969997};
        // FragmentContainerView drops the middle value, 16842960, so 16842961 is at position 2
        // here and at position 1 there. Only position 0 (16842755) matches between the two arrays.
        Fragment = new int[]{16842755, 16842960, 16842961};
        FragmentContainerView = new int[]{16842755, 16842961};
        GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        // 16843173 is at position 0 here and in ColorStateListItem, but at position 2 in
        // NavigationBarActiveIndicator.
        GradientColorItem = new int[]{16843173, 16844052};
        IgnoreWindowInsetsFrameLayout = new int[]{2130970063, 2130970064, 2130970065, 2130970066};
        ImageFilterView = new int[]{2130968635, 2130968742, 2130968771, 2130969010, 2130969750, 2130970068, 2130970069, 2130970070, 2130970071, 2130970475, 2130970576, 2130970577, 2130970578, 2130970981};
        Insets = new int[]{2130970302, 2130970303, 2130970304, 2130970477, 2130970479, 2130970480, 2130970483, 2130970485};
        // Four consecutive values start this array, from 16843551 to 16843554, whereas KeyCycle
        // and KeyTimeCycle skip 16843552 and 16843553. So 16843554 is at position 3 here and at
        // position 1 in those two arrays.
        KeyAttribute = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969754, 2130969999, 2130970430, 2130970432, 2130970946, 2130970948, 2130970950};
        // KeyTimeCycle shares these first sixteen values in the same order but ends with
        // 2130970982 to 2130970986 instead of 2130970983 to 2130970987. At position 16, this array
        // holds 2130970983 and KeyTimeCycle holds 2130970982, so each of positions 16 to 20 maps
        // to a different value in the two arrays.
        KeyCycle = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969754, 2130969999, 2130970430, 2130970432, 2130970948, 2130970950, 2130970983, 2130970984, 2130970985, 2130970986, 2130970987};
        KeyPosition = new int[]{2130969754, 2130969828, 2130969999, 2130970156, 2130970432, 2130970498, 2130970500, 2130970503, 2130970504, 2130970505, 2130970643, 2130970948};
        KeyTimeCycle = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969754, 2130969999, 2130970430, 2130970432, 2130970948, 2130970950, 2130970982, 2130970983, 2130970984, 2130970985, 2130970986};
        KeyTrigger = new int[]{2130969999, 2130970432, 2130970433, 2130970434, 2130970458, 2130970460, 2130970461, 2130970952, 2130970953, 2130970954, 2130970976, 2130970977, 2130970978};
        Layout = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968726, 2130968727, 2130968728, 2130968821, 2130968989, 2130968990, 2130970008, 2130970183, 2130970184, 2130970185, 2130970186, 2130970187, 2130970188, 2130970189, 2130970190, 2130970191, 2130970192, 2130970193, 2130970194, 2130970195, 2130970196, 2130970197, 2130970198, 2130970199, 2130970200, 2130970201, 2130970202, 2130970203, 2130970204, 2130970205, 2130970206, 2130970207, 2130970208, 2130970209, 2130970210, 2130970211, 2130970212, 2130970213, 2130970214, 2130970215, 2130970216, 2130970218, 2130970219, 2130970220, 2130970221, 2130970222, 2130970223, 2130970224, 2130970225, 2130970226, 2130970227, 2130970228, 2130970230, 2130970231, 2130970232, 2130970233, 2130970234, 2130970235, 2130970236, 2130970237, 2130970238, 2130970242, 2130970248, 2130970357, 2130970367, 2130970376, 2130970382};
        LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969801, 2130969808, 2130970369, 2130970623};
        LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
        LinearProgressIndicator = new int[]{2130970072, 2130970076};
        ListPopupWindow = new int[]{16843436, 16843437};
        // MultiSelectListPreference equals the first four entries here. The extra 2130970968 at
        // position 4 is also the only entry of EditTextPreference.
        ListPreference = new int[]{16842930, 16843256, 2130969881, 2130969882, 2130970968};
        // Seventeen consecutive values with no gaps, so position p holds 2130970282 + p. For
        // example, position 10 holds 2130970292.
        LottieAnimationView = new int[]{2130970282, 2130970283, 2130970284, 2130970285, 2130970286, 2130970287, 2130970288, 2130970289, 2130970290, 2130970291, 2130970292, 2130970293, 2130970294, 2130970295, 2130970296, 2130970297, 2130970298};
        MaterialAlertDialog = new int[]{2130968695, 2130968696, 2130968697, 2130968698, 2130968703};
        MaterialAlertDialogTheme = new int[]{2130970305, 2130970306, 2130970307, 2130970308, 2130970309, 2130970310};
        MaterialAutoCompleteTextView = new int[]{16843296, 16843916, 2130969843, 2130970635, 2130970636, 2130970637, 2130970638};
        MaterialButton = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968703, 2130968704, 2130969021, 2130969854, 2130970040, 2130970042, 2130970044, 2130970050, 2130970053, 2130970054, 2130970574, 2130970606, 2130970614, 2130970697, 2130970698, 2130970916};
        MaterialButtonToggleGroup = new int[]{16842766, 2130968829, 2130970603, 2130970642};
        MaterialCalendar = new int[]{16843277, 2130968703, 2130969767, 2130969770, 2130969771, 2130969772, 2130970449, 2130970552, 2130971005, 2130971006, 2130971007};
        MaterialCalendarItem = new int[]{16843191, 16843192, 16843193, 16843194, 2130970127, 2130970139, 2130970140, 2130970147, 2130970148, 2130970153};
        MaterialCardView = new int[]{16843237, 2130968804, 2130968836, 2130968838, 2130968839, 2130968840, 2130968841, 2130970574, 2130970606, 2130970614, 2130970687, 2130970697, 2130970698};
        MaterialCheckBox = new int[]{16843015, 2130968783, 2130968786, 2130968788, 2130968789, 2130968796, 2130968820, 2130968843, 2130969883, 2130969890, 2130970967};
        MaterialCheckBoxStates = new int[]{2130970688, 2130970689};
        MaterialDivider = new int[]{2130969802, 2130969806, 2130969807, 2130969811, 2130970172};
        // 2130970967 is at position 1 here, is the only entry of SwitchMaterial, and sits at
        // position 10 in MaterialCheckBox. 2130968796 is at position 0 here and at position 5 in
        // MaterialCheckBox.
        MaterialRadioButton = new int[]{2130968796, 2130970967};
        // This pair, 2130970606 followed by 2130970614, also appears inside many other arrays
        // here, for example at positions 7 and 8 of ShapeableImageView.
        // NavigationBarActiveIndicator includes only 2130970606, at its position 4.
        MaterialShape = new int[]{2130970606, 2130970614};
        MaterialSwitch = new int[]{2130970873, 2130970874, 2130970875, 2130970876, 2130970939, 2130970940, 2130970941};
        // MaterialTextView on the next line matches positions 1 and 2 (16844159 and 2130970253)
        // but differs at position 0. 2130970253 also appears at position 19 of AppCompatTextView.
        MaterialTextAppearance = new int[]{16843958, 16844159, 2130970253};
        MaterialTextView = new int[]{16842804, 16844159, 2130970253};
        MaterialTimePicker = new int[]{2130968703, 2130968894, 2130970157};
        MaterialToolbar = new int[]{2130970278, 2130970280, 2130970439, 2130970706, 2130970898};
        MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968595, 2130968615, 2130968618, 2130968634, 2130968993, 2130970053, 2130970054, 2130970455, 2130970621, 2130970925};
        MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130970533, 2130970699};
        MockView = new int[]{2130970383, 2130970384, 2130970385, 2130970386, 2130970387, 2130970388};
        Motion = new int[]{2130968662, 2130968665, 2130969828, 2130970429, 2130970431, 2130970498, 2130970543, 2130970544, 2130970545, 2130970948};
        MotionHelper = new int[]{2130970459, 2130970462};
        MotionLayout = new int[]{2130968673, 2130969751, 2130970175, 2130970390, 2130970430, 2130970626};
        MotionScene = new int[]{2130969773, 2130970176};
        MotionTelltales = new int[]{2130970793, 2130970794, 2130970795};
        MultiSelectListPreference = new int[]{16842930, 16843256, 2130969881, 2130969882};
        NavigationBarActiveIndicator = new int[]{16843093, 16843097, 16843173, 2130970301, 2130970606};
        NavigationBarView = new int[]{2130968619, 2130968703, 2130969854, 2130970123, 2130970124, 2130970131, 2130970132, 2130970136, 2130970137, 2130970138, 2130970150, 2130970151, 2130970152, 2130970153, 2130970169, 2130970370};
        NavigationRailView = new int[]{2130970017, 2130970134, 2130970372, 2130970477, 2130970483, 2130970485, 2130970606, 2130970614};
        NavigationView = new int[]{16842931, 16842964, 16842973, 16843039, 2130968755, 2130969806, 2130969807, 2130969841, 2130969854, 2130970017, 2130970124, 2130970128, 2130970130, 2130970131, 2130970132, 2130970133, 2130970138, 2130970139, 2130970140, 2130970141, 2130970142, 2130970143, 2130970144, 2130970145, 2130970149, 2130970151, 2130970153, 2130970154, 2130970370, 2130970606, 2130970614, 2130970700, 2130970701, 2130970702, 2130970703, 2130970926};
        NumberKeyboardView = new int[]{2130970158, 2130970159, 2130970160, 2130970161, 2130970162, 2130970163, 2130970164};
        NumberPicker = new int[]{2130970651};
        OnClick = new int[]{2130968888, 2130970792};
        OnSwipe = new int[]{2130968683, 2130969823, 2130969824, 2130969825, 2130970252, 2130970352, 2130970366, 2130970435, 2130970447, 2130970464, 2130970575, 2130970666, 2130970667, 2130970668, 2130970669, 2130970670, 2130970930, 2130970931, 2130970932};
        PopupWindow = new int[]{16843126, 16843465, 2130970474};
        PopupWindowBackgroundState = new int[]{2130970684};
        PopupWindowCompat = new int[]{16843465, 2130970739};
        Preference = new int[]{16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968629, 2130968631, 2130969779, 2130969784, 2130969860, 2130969863, 2130969998, 2130970040, 2130970051, 2130970117, 2130970155, 2130970173, 2130970466, 2130970507, 2130970598, 2130970618, 2130970641, 2130970719, 2130970896, 2130970988};
        // PreferenceFragmentCompat on the next line holds the same four values in the same order.
        // The two arrays are separate objects with matching positions.
        PreferenceFragment = new int[]{16842994, 16843049, 16843050, 2130968630};
        PreferenceFragmentCompat = new int[]{16842994, 16843049, 16843050, 2130968630};
        PreferenceGroup = new int[]{16843239, 2130970080, 2130970467};
        // The values 2130970357 and 2130970367 are at positions 2 and 3 here but at positions 1
        // and 2 in COUIAlertDialogMaxLinearLayout, which puts 2130968891 first instead of two
        // smaller values.
        PreferenceImageView = new int[]{16843039, 16843040, 2130970357, 2130970367};
        PreferenceTheme = new int[]{2130968822, 2130969792, 2130969846, 2130969851, 2130970520, 2130970521, 2130970522, 2130970523, 2130970524, 2130970525, 2130970526, 2130970527, 2130970528, 2130970595, 2130970756, 2130970757};
        PropertySet = new int[]{16842972, 16843551, 2130970217, 2130970430, 2130970979};
        RadialViewGroup = new int[]{2130970333};
        RangeSlider = new int[]{2130970379, 2130970969};
        RecycleListView = new int[]{2130970476, 2130970484};
        RecyclerView = new int[]{16842948, 16842987, 16842993, 2130969936, 2130969937, 2130969938, 2130969939, 2130969940, 2130970177, 2130970570, 2130970652, 2130970672};
        RingTypeProgressBar = new int[]{2130968877, 2130970551, 2130970572, 2130970573, 2130970698};
        RoundFrameLayout = new int[]{2130969116, 2130969444, 2130969742, 2130970571};
        ScrimInsetsFrameLayout = new int[]{2130970088};
        ScrollingViewBehavior_Layout = new int[]{2130968737};
        SearchBar = new int[]{16842804, 16843087, 16843088, 2130968703, 2130969774, 2130969776, 2130969854, 2130969995, 2130970027, 2130970439, 2130970697, 2130970698, 2130970895};
        SearchView = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968663, 2130968664, 2130968685, 2130968692, 2130968703, 2130968896, 2130968981, 2130969775, 2130970004, 2130970017, 2130970027, 2130970060, 2130970173, 2130970546, 2130970547, 2130970588, 2130970589, 2130970590, 2130970704, 2130970718, 2130970966, 2130970980};
        SeekBarPreference = new int[]{16842994, 16843062, 2130968624, 2130970374, 2130970594, 2130970627, 2130970964};
        // Counts up from 2130969016 to 2130969026 with 2130969021 missing, so positions 0 to 4
        // hold 2130969016 + p and positions 5 to 9 hold 2130969017 + p. The skipped value appears
        // at position 4 of COUIEditText and at position 8 of MaterialButton.
        ShapeAppearance = new int[]{2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026};
        ShapeableImageView = new int[]{2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130970606, 2130970614, 2130970697, 2130970698};
        SideSheetBehavior_Layout = new int[]{16843039, 16843040, 16843840, 2130968703, 2130968732, 2130969013, 2130970606, 2130970614};
        Slider = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130970009, 2130970010, 2130970167, 2130970168, 2130970381, 2130970871, 2130970872, 2130970877, 2130970878, 2130970879, 2130970883, 2130970884, 2130970885, 2130970889, 2130970890, 2130970891, 2130970935, 2130970936, 2130970937, 2130970942};
        Snackbar = new int[]{2130970648, 2130970649, 2130970650};
        SnackbarLayout = new int[]{16843039, 2130968617, 2130968667, 2130968699, 2130968703, 2130968704, 2130969854, 2130970353, 2130970606, 2130970614};
        Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130970517};
        SplitPairFilter = new int[]{2130970537, 2130970592, 2130970593};
        SplitPairRule = new int[]{2130968666, 2130968886, 2130969942, 2130969943, 2130970658, 2130970659, 2130970660, 2130970661, 2130970662, 2130970663, 2130970664, 2130970791};
        SplitPlaceholderRule = new int[]{2130968666, 2130969941, 2130970509, 2130970658, 2130970659, 2130970660, 2130970661, 2130970662, 2130970663, 2130970664, 2130970696, 2130970791};
        State = new int[]{16842960, 2130968991};
        StateListDrawable = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        StateListDrawableItem = new int[]{16843161};
        StateSet = new int[]{2130969778};
        SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130970629, 2130970665, 2130970754, 2130970755, 2130970759, 2130970880, 2130970881, 2130970882, 2130970934, 2130970944, 2130970945};
        SwitchMaterial = new int[]{2130970967};
        // SwitchPreferenceCompat on the next line has identical contents, so the same position
        // reads the same value from either array.
        SwitchPreference = new int[]{16843247, 16843248, 16843249, 16843627, 16843628, 2130969797, 2130970720, 2130970721, 2130970760, 2130970761};
        SwitchPreferenceCompat = new int[]{16843247, 16843248, 16843249, 16843627, 16843628, 2130969797, 2130970720, 2130970721, 2130970760, 2130970761};
        TabItem = new int[]{16842754, 16842994, 16843087};
        // Counts up from 2130970762, skipping 2130970784 and 2130970787. Positions 0 to 21 hold
        // 2130970762 + p; position 22 holds 2130970785, position 23 holds 2130970786, and
        // positions 24 to 26 hold 2130970788 to 2130970790.
        TabLayout = new int[]{2130970762, 2130970763, 2130970764, 2130970765, 2130970766, 2130970767, 2130970768, 2130970769, 2130970770, 2130970771, 2130970772, 2130970773, 2130970774, 2130970775, 2130970776, 2130970777, 2130970778, 2130970779, 2130970780, 2130970781, 2130970782, 2130970783, 2130970785, 2130970786, 2130970788, 2130970789, 2130970790};
        TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969983, 2130969992, 2130970796, 2130970851};
        TextInputEditText = new int[]{2130970846};
        TextInputLayout = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130969743, 2130969744, 2130969745, 2130969746, 2130969747, 2130969748, 2130969752, 2130969753, 2130969864, 2130969865, 2130969866, 2130969867, 2130969868, 2130969869, 2130969870, 2130969871, 2130969884, 2130969885, 2130969886, 2130969887, 2130969888, 2130969889, 2130969891, 2130969892, 2130969899, 2130970021, 2130970022, 2130970023, 2130970024, 2130970030, 2130970031, 2130970032, 2130970033, 2130970493, 2130970494, 2130970495, 2130970496, 2130970497, 2130970510, 2130970511, 2130970512, 2130970530, 2130970531, 2130970532, 2130970606, 2130970614, 2130970674, 2130970675, 2130970676, 2130970677, 2130970678, 2130970679, 2130970680, 2130970715, 2130970716, 2130970717};
        ThemeEnforcement = new int[]{16842804, 2130969877, 2130969878};
        TimePicker = new int[]{2130969645};
        Toolbar = new int[]{16842927, 16843072, 2130968785, 2130968906, 2130968907, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130970277, 2130970279, 2130970354, 2130970370, 2130970437, 2130970438, 2130970517, 2130970705, 2130970709, 2130970710, 2130970896, 2130970901, 2130970902, 2130970903, 2130970904, 2130970905, 2130970906, 2130970909, 2130970910};
        Tooltip = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968703};
        Transform = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130970946};
        Transition = new int[]{16842960, 2130968691, 2130968987, 2130968988, 2130969847, 2130970176, 2130970427, 2130970498, 2130970673, 2130970947, 2130970949};
        Variant = new int[]{2130968991, 2130970565, 2130970566, 2130970567, 2130970568};
        View = new int[]{16842752, 16842970, 2130970478, 2130970482, 2130970864};
        ViewBackgroundHelper = new int[]{16842964, 2130968703, 2130968704};
        // ViewDrawableStatesCompat on the next line has the same ten values in the same order, but
        // it is a separate object.
        ViewDrawableStates = new int[]{16842908, 16842909, 16842910, 16842913, 16842919, 16843518, 16843547, 16843623, 16843624, 16843625};
        ViewDrawableStatesCompat = new int[]{16842908, 16842909, 16842910, 16842913, 16842919, 16843518, 16843547, 16843623, 16843624, 16843625};
        // Its single value, 16842948, is also at position 0 of RecyclerView and Constraint, and at
        // position 1 of LinearLayoutCompat.
        ViewPager2 = new int[]{16842948};
        ViewStubCompat = new int[]{16842960, 16842994, 16842995};
        couiEditTextPreference = new int[]{2130969550};
        // Last assignment in the block. Once it completes, class initialization finishes and every
        // field declared above refers to a non-null array.
        downloadProgressBar = new int[]{2130969822};
    }

    private R$styleable() {
    }
}
