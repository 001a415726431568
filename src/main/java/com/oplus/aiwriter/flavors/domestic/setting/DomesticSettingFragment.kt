/*
 * Builds the domestic settings screen from an XML preference resource, binds its switches and jump
 * entries by key, and routes taps through onPreferenceTreeClick to navigation helpers or switch
 * handlers that store state with PreferenceUtils and report clicks through Bridges.settings.
 * onResume reloads switch states from storage, then after 500 ms shows the user statement dialog
 * if it has not been accepted and checks for an agreement update. Accessibility consent dialogs
 * record which flow opened them in accessibilityModel, which is saved in onSaveInstanceState and
 * used in onViewCreated to reopen the dialog after recreation. While the user statement is
 * pending, a back callback is registered so that back closes every dialog and finishes the
 * activity after a delay. CardInstructionDecoration receives the adapter from onCreateAdapter and
 * adds horizontal insets to card instruction rows.
 */
package com.oplus.aiwriter.flavors.domestic.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceScreen
import androidx.recyclerview.widget.RecyclerView
import app.beans.SettingsClickBean
import app.bridge.Bridges
import com.garberex.appcompat.card.COUICardInstructionPreference
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.preference.COUISwitchPreference
import com.garberex.appcompat.preference.j
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.entrance.setting.AgreementActivity
import com.oplus.aiwriter.entrance.setting.PrivacyModel
import com.oplus.aiwriter.entrance.setting.about.AboutActivity
import com.oplus.aiwriter.entrance.setting.privacypolicyselect.PrivacyPolicySelectActivity
import com.oplus.aiwriter.entrance.setting.supportapp.SupportAppActivity
import com.oplus.aiwriter.entrance.utils.AgreementDialogListener
import com.oplus.aiwriter.entrance.utils.AgreementListener
import com.oplus.aiwriter.entrance.utils.DallaTorDialogUtil
import com.oplus.aiwriter.entrance.widget.DirectGuidePreference
import com.oplus.aiwriter.flavors.domestic.R as DomesticR
import com.oplus.aiwriter.flavors.domestic.personalinfo.PersonalInfoListActivity
import com.oplus.aiwriter.flavors.domestic.utils.FeedbackUtils
import com.oplus.aiwriter.runtime.AgreementUpdateHelper
import com.oplus.aiwriter.runtime.KitRunningTimeManager
import com.oplus.aiwriter.utils.ActivityLauncher
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.PreferenceUtils
import AppFeatureHub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Settings Fragment for domestic version
 */
class DomesticSettingFragment : j() {

    // =================================================================
    // 1. UI components & Preferences
    // =================================================================
    private var accessibilitySwitch: COUISwitchPreference? = null
    private var userExperienceSwitch: COUISwitchPreference? = null
    private var socialMediaSwitch: COUISwitchPreference? = null
    /**
     * Its summary is reset to the package version name on every onResume.
     */
    private var appVersionPreference: COUIPreference? = null
    /**
     * Enabled or disabled only by onSocialMediaSwitchChanged, so that it matches the social media
     * switch.
     */
    private var supportedAppsPreference: COUIJumpPreference? = null
    private var helpFeedbackPreference: COUIJumpPreference? = null
    private var personalInfoPreference: COUIJumpPreference? = null
    private var sharedListPreference: COUIJumpPreference? = null
    /**
     * Its current page is saved under view_pager_position, and it is told about configuration
     * changes.
     */
    private var guidePreference: DirectGuidePreference? = null

    // =================================================================
    // 2. Helpers & state objects
    // =================================================================
    private val dialogHelper = DallaTorDialogUtil()

    @SuppressLint("RestrictedApi")
    private var preferenceAdapter: PreferenceGroupAdapter? = null
    /**
     * onCreateAdapter assigns preferenceAdapter before it first reads this, so the lazy builds the
     * decoration with a real adapter; later adapters reach it through setAdapter.
     */
    private val itemDecorationLazy = lazy { CardInstructionDecoration(preferenceAdapter) }
    private val getItemDecoration: CardInstructionDecoration
        get() = itemDecorationLazy.value

    /**
     * Starts as MODEL_GONE and is set by showAccessibilityDialog. Any answer resets it to
     * MODEL_GONE, except a declined MODEL_FIRST dialog, which finishes the activity instead.
     */
    private var accessibilityModel: AccessibilityModel = AccessibilityModel.MODEL_GONE 

    // =================================================================
    // 3. Activity result launchers & callbacks
    // =================================================================
    private val settingLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onPrivacyPolicyResult(result)
        }

    /**
     * Registered only through updateBackCallback(false) while the user statement dialog is
     * pending; back then closes all dialogs and finishes the activity after 500 ms.
     */
    private val backCallback = object : OnBackInvokedCallback {
        override fun onBackInvoked() {
            KitLog.debug("SettingFragment", "onBackInvoked")
            closeSettingsDelayed()
        }
    }

    /**
     * MODEL_FIRST follows acceptance of the user statement, and declining it closes the activity.
     * MODEL_NORMAL comes from tapping the switch. MODEL_GONE means no dialog needs to be reopened.
     */
    enum class AccessibilityModel {
        MODEL_GONE,
        MODEL_FIRST,
        MODEL_NORMAL
    }

    // =================================================================
    // 4. Lifecycle & core overrides
    // =================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppFeatureHub.ComponentBinder.bind(this)
        KitLog.debug("SettingFragment", "onCreate START")
    }

    override fun H(): String = getString(R.string.app_name)

    @SuppressLint("RestrictedApi")
    override fun onCreateAdapter(preferenceScreen: PreferenceScreen): RecyclerView.Adapter<*> {
        // The adapter is kept so that CardInstructionDecoration can map child positions to
        // Preference items. A recreated view gets a new adapter, which setAdapter passes on to the
        // existing decoration.
        val adapter = PreferenceGroupAdapter(preferenceScreen)
        preferenceAdapter = adapter
        getItemDecoration.setAdapter(adapter)
        return adapter
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        // The keys read by bindPreferences and onPreferenceTreeClick must match the keys in this
        // resource, or the lookups return null.
        addPreferencesFromResource(DomesticR.xml.preference_setting_domestic)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        KitLog.debug("SettingFragment", "onDestroyView")
        // Dialogs and the back callback are released with the view so that they don't outlive it.
        if (listView != null) {
            listView.removeAllViews()
        }
        dialogHelper.dismissUserStatementDialog("SettingFragment")
        dialogHelper.dismissAllDialogs()
        dialogHelper.dismissAccessibilityDialog()
        unregisterBackCallback()
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Dispatches by preference key. Unknown keys fall through, and the method returns true in
        // every case.
        when (preference.key) {
            "privacy_switch" -> openPrivacyPolicySelect()
            "about_ai_kit_switch" -> openAboutPage()
            "key_help_and_feedback" -> openHelpAndFeedback()
            "personal_information_list_switch" -> openPersonalInfoList()
            "other_shared_list_switch" -> openThirdPartyInfo()
            "social_media_copywriting_switch" -> onSocialMediaSwitchChanged()
            "user_experience_improvement_program_switch" -> onUserExperienceSwitchChanged()
            "auto_start_accessibility_enable_switch" -> onAccessibilitySwitchClicked()
            "setting_supported_applications" -> openSupportedApps()
        }
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lets the guide preference adapt its pages to the new configuration.
        guidePreference?.refreshOnConfigChange()
    }

    override fun onResume() {
        super.onResume()
        KitLog.debug("SettingFragment", "onResume")
        // Switch states are reloaded from storage on each resume, so changes made on other pages
        // show up here.
        updateAppVersionSummary()
        restoreUserExperienceSwitch()
        restoreAccessibilitySwitch()
        // Runs on the app-wide main scope rather than lifecycleScope, so it survives the fragment;
        // both called functions check isAdded first.
        AppContextProvider.mainScope.launch {
            delay(500)
            showUserStatementIfNeeded()
            checkAgreementUpdate()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The guide page is written only when the guide exists and reports a current item.
        guidePreference?.getCurrentItem()?.let { outState.putInt("view_pager_position", it) }
        // onViewCreated restores the model with AccessibilityModel.valueOf, so the enum names must
        // stay as they are.
        outState.putString("key_model_accessibility", accessibilityModel.name)
        KitLog.debug("SettingFragment", "onSaveInstanceState model=${accessibilityModel.name}")
        super.onSaveInstanceState(outState)
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KitLog.debug("SettingFragment", "onViewCreated")
        // Fields are bound before a restored dialog can reach setAccessibilitySwitchChecked
        // further down.
        bindPreferences()

        listView.apply {
            // With a cache size of 0, rows that leave the screen are not kept in the view cache
            // and are rebound when they come back.
            setItemViewCacheSize(0)
            addItemDecoration(getItemDecoration)
            // Only bottom padding is set, using the base last bottom margin, so the last row
            // clears the bottom edge.
            setPadding(
                0,
                0,
                0,
                getPixelSize(R.dimen.aiwriter_base_last_bottom_margin)
            )
        }

        // When nothing was saved, the default makes the isNotEmpty check fail and no restore
        // happens. For example, a saved MODEL_NORMAL reopens the dialog only if
        // accessibility_switch_state is still false.
        savedInstanceState?.getString("key_model_accessibility", "")?.let {
            if (it.isNotEmpty()) {
                accessibilityModel = AccessibilityModel.valueOf(it)
                KitLog.debug("SettingFragment", "onViewCreated name${it}, model=${accessibilityModel}")
                if (accessibilityModel != AccessibilityModel.MODEL_GONE) {
                    showAccessibilityIfNotAgreed(accessibilityModel)
                }
            }
        }
    }

    // =================================================================
    // 5. UI initialization
    // =================================================================
    private fun bindPreferences() {
        // Jump entries are looked up by type, while switches are cast with as?. A preference of
        // another type leaves its field null, and every later ?. call on it does nothing.
        sharedListPreference = findPreference<COUIJumpPreference>("other_shared_list_switch")
        personalInfoPreference = findPreference<COUIJumpPreference>("personal_information_list_switch")
        accessibilitySwitch = findPreference<Preference>("auto_start_accessibility_enable_switch") as? COUISwitchPreference
        socialMediaSwitch = findPreference<Preference>("social_media_copywriting_switch") as? COUISwitchPreference
        userExperienceSwitch = findPreference<Preference>("user_experience_improvement_program_switch") as? COUISwitchPreference
        appVersionPreference = findPreference<Preference>("kit_app_version_switch") as? COUIPreference

        supportedAppsPreference = findPreference<Preference>("setting_supported_applications") as? COUIJumpPreference
        helpFeedbackPreference = findPreference<Preference>("key_help_and_feedback") as? COUIJumpPreference
        guidePreference = findPreference<DirectGuidePreference>("setting_multi_pages")

        // Without a context, the social media switch keeps the state given in the XML.
        val context = context ?: return
        // Defaults to true, so a user who never touched the switch sees it on.
        val isSocialMediaChecked = PreferenceUtils.getBoolean(
            context,
            "social_media_copywriting_state",
            true
        )
        socialMediaSwitch?.isChecked = isSocialMediaChecked
    }

    // =================================================================
    // 6. Navigation (open Activities, external pages)
    // =================================================================
    private fun openAboutPage() {
        val intent = Intent(context, AboutActivity::class.java)
        ActivityLauncher.startActivityForResult(context, intent, null)
    }

    private fun openHelpAndFeedback() {
        KitLog.info("SettingFragment", "click help and feedback")
        // FeedbackUtils receives the hosting activity, which is null once the fragment is
        // detached.
        FeedbackUtils.startFeedback(activity)
    }

    private fun openThirdPartyInfo() {
        val bundle = Bundle()
        // key_thirdpartyinfo travels under param_data in the intent extras into AgreementActivity.
        bundle.putString("param_data", "key_thirdpartyinfo")
        val intent = Intent(context, AgreementActivity::class.java)
        intent.putExtras(bundle)
        ActivityLauncher.startActivityForResult(context, intent, null)
    }

    private fun openPersonalInfoList() {
        val intent = Intent(context, PersonalInfoListActivity::class.java)
        ActivityLauncher.startActivityForResult(context, intent, null)
    }

    private fun openPrivacyPolicySelect() {
        // Uses settingLauncher rather than ActivityLauncher because the result matters: RESULT_OK
        // finishes this activity in onPrivacyPolicyResult.
        settingLauncher.launch(Intent(context, PrivacyPolicySelectActivity::class.java))
    }

    private fun openSupportedApps() {
        // The click is reported with an empty status string, unlike switch reports, which send on
        // or off.
        Bridges.settings.click(
            SettingsClickBean(
                "write_assistant_set",
                "allow_bubble_recomm_app",
                ""
            )
        )
        val intent = Intent(context, SupportAppActivity::class.java)
        ActivityLauncher.startActivityForResult(context, intent, null)
    }

    private fun onPrivacyPolicyResult(result: ActivityResult) {
        // Any other result code, including a cancel, leaves the settings open.
        if (result.resultCode == Activity.RESULT_OK) {
            activity?.finish()
        }
    }

    // =================================================================
    // 7. Switch interactions & state sync
    // =================================================================
    private fun onSettingsSwitchKey(pageName: String, cardName: String, status: Boolean?) {
        // Both null and false map to off; only true gives on.
        val switchStatus = if (status == true) "on" else "off"
        Bridges.settings.click(SettingsClickBean(pageName, cardName, switchStatus))
    }

    private fun onSocialMediaSwitchChanged() {
        val context = context ?: return
        val socialMediaSwitch = socialMediaSwitch ?: return
        // Reads the switch's current state, then stores it, reports it and enables the Supported
        // Apps entry to match. For example, turning the switch off greys out that entry.
        val isChecked = socialMediaSwitch.isChecked
        PreferenceUtils.putBoolean(
            context,
            "social_media_copywriting_state",
            isChecked
        )
        onSettingsSwitchKey("write_assistant_set", "post_function_recomm", isChecked)
        setSupportedAppsEnabled(isChecked)
    }

    private fun onUserExperienceSwitchChanged() {
        val context = context ?: return
        val userExperienceSwitch = userExperienceSwitch ?: return
        // Stores the switch state under user_experience_improvement_program_state without
        // reporting it.
        PreferenceUtils.putBoolean(
            context,
            "user_experience_improvement_program_state",
            userExperienceSwitch.isChecked
        )
    }

    /**
     * The decision comes from the stored agreement, not from the switch. If the user has already
     * agreed, the switch is turned off at once; otherwise the consent dialog's answer sets the
     * switch.
     */
    private fun onAccessibilitySwitchClicked() {
        val context = context ?: return
        val isAgreement = PreferenceUtils.getBoolean(
            context,
            "accessibility_switch_state",
            false
        )
        KitLog.debug("SettingFragment", "set Accessibility isAgreement=$isAgreement")
        if (isAgreement) {
            setAccessibilitySwitchChecked(false)
            saveAccessibilityAgreement(false)
            onSettingsSwitchKey("write_assistant_set", "write_assistant_function", false)
        } else {
            showAccessibilityDialog(AccessibilityModel.MODEL_NORMAL)
        }
    }

    private fun restoreUserExperienceSwitch() {
        // Defaults to true, matching the social media default.
        val isChecked = PreferenceUtils.getBoolean(
            requireContext(),
            "user_experience_improvement_program_state",
            true
        )
        userExperienceSwitch?.isChecked = isChecked
    }

    private fun restoreAccessibilitySwitch() {
        // Defaults to false, so the switch stays off until consent has been stored.
        val isChecked = PreferenceUtils.getBoolean(
            requireContext(),
            "accessibility_switch_state",
            false
        )
        setAccessibilitySwitchChecked(isChecked)
    }

    private fun setAccessibilitySwitchChecked(isChecked: Boolean) {
        // Launched in lifecycleScope on Main, so the update is dropped once the fragment is
        // destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            accessibilitySwitch?.isChecked = isChecked
        }
    }

    private fun saveAccessibilityAgreement(isAgree: Boolean) {
        KitLog.debug("SettingFragment", "save Accessibility isAgree=$isAgree")
        // Without a context, nothing is stored and the saved value keeps its old state.
        val context = this.context ?: return
        PreferenceUtils.putBoolean(
            context,
            "accessibility_switch_state",
            isAgree
        )
    }

    private fun setSupportedAppsEnabled(status: Boolean) {
        // Does nothing when the Supported Apps preference was not bound.
        supportedAppsPreference?.isEnabled = status
    }

    // =================================================================
    // 8. Dialogs (user statement, accessibility, agreement update)
    // =================================================================
    private fun showAccessibilityIfNotAgreed(model: AccessibilityModel) {
        // Used both by the restore in onViewCreated and after the user statement is accepted; the
        // dialog opens only while accessibility consent is still false.
        val context = context ?: return
        val isAccessibleStatement = PreferenceUtils.getBoolean(
            context,
            "accessibility_switch_state",
            false
        )
        if (!isAccessibleStatement) {
            showAccessibilityDialog(model)
        }
    }

    private fun showUserStatementIfNeeded() {
        // This runs 500 ms after onResume from a scope not tied to the fragment, so a detached
        // fragment returns here.
        if (!isAdded) return
        val context = context ?: return
        val isAccessibleStatement = PreferenceUtils.getBoolean(
            context,
            "user_statement_switch_state",
            false
        )
        // While the statement is not accepted, the back callback is registered and
        // KitRunningTimeManager.finishActivity is called before the dialog is shown.
        if (!isAccessibleStatement) {
            updateBackCallback(false)
            KitRunningTimeManager.finishActivity()
            dialogHelper.showUserStatementDialog(context, "SettingFragment", object : AgreementDialogListener {
                override fun onAgreementChanged(isAgree: Boolean) {
                    // The answer is stored either way. Declining finishes the activity after 500
                    // ms; accepting removes the back callback and moves on to accessibility
                    // consent as MODEL_FIRST.
                    PreferenceUtils.putBoolean(context, "user_statement_switch_state", isAgree)
                    if (!isAgree) {
                        AppContextProvider.mainScope.launch {
                            delay(500)
                            activity?.finish()
                        }
                    } else {
                        unregisterBackCallback()
                        showAccessibilityIfNotAgreed(AccessibilityModel.MODEL_FIRST)
                    }
                    // Reloads the user experience switch after either answer.
                    restoreUserExperienceSwitch()
                }

                override fun onConfirm() {
                    KitLog.debug("SettingFragment", " onDissMissResult")
                    unregisterBackCallback()
                }
            })
        } else {
            // Already accepted: removes any back callback left from an earlier pass and closes a
            // statement dialog that may still be open.
            unregisterBackCallback()
            dialogHelper.dismissUserStatementDialog("SettingFragment")
        }
    }

    private fun showAccessibilityDialog(model: AccessibilityModel) {
        // The model is recorded before the dialog shows, so onSaveInstanceState can bring this
        // dialog back if the activity is recreated while it is open.
        accessibilityModel = model
        KitLog.debug("SettingFragment", " show Accessibility save status is model=$model")
        dialogHelper.showAccessibilityDialog(context, object : AgreementListener {
            override fun onAgreementChanged(isAgree: Boolean) {
                KitLog.debug("SettingFragment", " Accessibility onClickResult isAgree=$isAgree")
                if (isAgree) {
                    // Only agreement is reported here; a decline sends nothing to
                    // Bridges.settings.
                    onSettingsSwitchKey("write_assistant_set", "write_assistant_function", true)
                }
                // The switch and the stored value both follow the answer.
                setAccessibilitySwitchChecked(isAgree)
                saveAccessibilityAgreement(isAgree)

                // Declining the MODEL_FIRST dialog finishes the activity and leaves
                // accessibilityModel unchanged. Every other answer clears it to MODEL_GONE, so the
                // dialog isn't reopened on recreation.
                if (model == AccessibilityModel.MODEL_FIRST && !isAgree) {
                    AppContextProvider.mainScope.launch {
                        activity?.finish()
                    }
                } else accessibilityModel = AccessibilityModel.MODEL_GONE
            }
        })
    }

    private fun checkAgreementUpdate() {
        KitLog.debug("SettingFragment", "checkAgreementUpdate")
        // Like showUserStatementIfNeeded, this is reached from the delayed onResume coroutine, so
        // it returns early when the fragment has been detached.
        if (!isAdded) {
            KitLog.debug("SettingFragment", "checkAgreementUpdate fragment is not added " )
            return
        }
        val context = context ?: return
        AgreementUpdateHelper.checkUpdate(
            context,
            object : AgreementUpdateHelper.Callback2 {
                override fun onResult(intValue: Int) {
                    KitLog.debug("SettingFragment","checkAgreementUpdate--onResult  intValue:$intValue")
                    // For UN_DEFINED no dialog is shown, and only the update date is saved.
                    if (intValue == PrivacyModel.UN_DEFINED.value) {
                        AgreementUpdateHelper.saveUpdateDate()
                        return
                    }
                    // The dialog is shown from the main scope, with the integer converted back
                    // through PrivacyModel.fromValue.
                    AppContextProvider.mainScope.launch {
                        dialogHelper.showAgreementByModel(
                            context,
                            PrivacyModel.fromValue(intValue),
                            object : AgreementListener {
                                override fun onAgreementChanged(isAgree: Boolean) {
                                    KitLog.debug("SettingFragment", "onClickResult isAgree: $isAgree")
                                    // Agreeing saves both the update date and the new version;
                                    // declining finishes the activity.
                                    AppContextProvider.defaultScope.launch {
                                        if (isAgree) {
                                            AgreementUpdateHelper.saveUpdateDate()
                                            AgreementUpdateHelper.saveNewVersion()
                                            delay(50)
                                        } else {
                                            activity?.finish()
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
            }
        )
    }

    // =================================================================
    // 9. Back navigation & UI updates
    // =================================================================
    private fun closeSettingsDelayed() {
        // Dialogs are closed first, and the activity finishes 500 ms later; mainScope keeps this
        // going after the view is gone.
        AppContextProvider.mainScope.launch {
            dialogHelper.dismissUserStatementDialog("SettingFragment")
            dialogHelper.dismissAllDialogs()
            dialogHelper.dismissAccessibilityDialog()
            delay(500)
            activity?.finish()
        }
    }

    // false registers the custom back callback, true removes it again
    private fun updateBackCallback(enable: Boolean) {
        // If the host is not an AppCompatActivity, the ?. calls make both branches do nothing.
        val activity = activity as? AppCompatActivity
        if (!enable) activity?.onBackInvokedDispatcher?.registerOnBackInvokedCallback(
            OnBackInvokedDispatcher.PRIORITY_DEFAULT,
            backCallback
        ) else activity?.onBackInvokedDispatcher?.unregisterOnBackInvokedCallback(backCallback)
    }

    /**
     * Called from onDestroyView, from statement acceptance, from onConfirm and from the
     * already-accepted path.
     */
    private fun unregisterBackCallback() = updateBackCallback(true)

    @SuppressLint("RestrictedApi")
    class CardInstructionDecoration(private var adapter: PreferenceGroupAdapter?) :
        RecyclerView.ItemDecoration() {

        // The decoration lives as long as the fragment, so each new adapter from onCreateAdapter
        // is swapped in here.
        fun setAdapter(newAdapter: PreferenceGroupAdapter?) {
            this.adapter = newAdapter
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The child's adapter position maps to its Preference. Only
            // COUICardInstructionPreference rows get the large horizontal margin on both sides;
            // other rows keep zero offsets.
            val position = parent.getChildAdapterPosition(view)
            val preference = adapter?.getItem(position)
            if (preference is COUICardInstructionPreference) {
                outRect.left = view.getPixelSize(R.dimen.aiwriter_base_large_horizontal_margin)
                outRect.right = view.getPixelSize(R.dimen.aiwriter_base_large_horizontal_margin)
            }
        }
    }

    private fun updateAppVersionSummary() {
        appVersionPreference?.let {
            // Refreshed on every onResume from PackageUtils, using the preference's own context.
            it.summary = PackageUtils.getVersionName(it.context, true)
        }
    }
    // =================================================================
    // 10. Companion & factory
    // =================================================================
    companion object {
        /**
         * Returns a new instance with no arguments; all state comes from storage and the saved
         * instance state.
         */
        fun createFragment(): DomesticSettingFragment = DomesticSettingFragment()

    }
}
