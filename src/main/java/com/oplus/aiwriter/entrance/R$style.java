/*
 * Maps style and theme resource names to integer IDs through public static fields. Code reads a
 * field by name wherever a style or theme ID is required. Names that look alike still hold
 * separate values, so picking the wrong field silently selects a different style. The class holds
 * no other state and cannot be instantiated.
 */
package com.oplus.aiwriter.entrance;

public final class R$style {
    public static int ActivityBaseTheme = 2131951619;
    /**
     * ActivityDialogAnimation (2131951620) and EntranceDialogAnimation (2131952278) are different
     * IDs, not aliases of one style.
     */
    public static int ActivityDialogAnimation = 2131951620;
    public static int ActivityDialogTheme = 2131951621;
    public static int ActivityTransitionAnim = 2131951622;
    public static int Animation = 2131951649;
    public static int AppBaseTheme = 2131951671;
    public static int AppDialogTheme = 2131951672;
    public static int AppNoTitleTheme = 2131951673;
    /**
     * AppNoTitleTheme_AppPreference and AppNoTitleTheme_Preference are separate consecutive IDs,
     * 2131951674 and 2131951675.
     */
    public static int AppNoTitleTheme_AppPreference = 2131951674;
    public static int AppNoTitleTheme_Preference = 2131951675;
    public static int AppSettingTheme = 2131951676;
    public static int AppTheme = 2131951677;
    public static int BigTagStyle = 2131951969;
    public static int BubbleEnterExitAnimation = 2131951970;
    public static int COUIAlertDialogBottomButtonRed = 2131952004;
    public static int CustomAnimAppTheme = 2131952267;
    public static int EntranceDialogAnimation = 2131952278;
    public static int Entrance_DefaultBottomSheetDialog = 2131952279;
    public static int PreferenceFragment_Material_FullScreen = 2131952409;
    public static int PreferenceFragment_Material_TouchSearch = 2131952410;
    public static int PreferenceThemeOverlay_COUITheme_FullScreen = 2131952422;
    public static int PreferenceThemeOverlay_COUITheme_TouchSearch = 2131952424;
    public static int SmallTagStyle = 2131952511;
    public static int SuggestActivityTheme = 2131952515;
    public static int TextAppearance = 2131952516;
    public static int TextAppearance_MediumText = 2131952658;
    public static int TextAppearance_SmallText = 2131952659;
    public static int TextSelectorTheme = 2131952663;
    public static int Theme_DallaTor = 2131952664;
    /**
     * TranslucentUserGuideTheme and UserGuideTheme are adjacent values (2131952928, 2131952929)
     * but distinct styles.
     */
    public static int TranslucentUserGuideTheme = 2131952928;
    public static int UserGuideTheme = 2131952929;
    public static int UserToKnowAlertAnimation = 2131952930;
    public static int strengthen_statement_text = 2131953495;

    /**
     * The private constructor prevents instances of this static-only holder.
     */
    private R$style() {
    }
}
