/*
 * Looks up a page's extraction channel and related switches from two sources: rules fetched under
 * the "KitApp" key and a bundled XML resource. Lookups match on the activity class name. When no
 * rule or key matches, or the JSON fails to parse, each lookup falls back to a default: an empty
 * channel, or input-method use left on. The rule lookups suspend, while the XML parse, the
 * exclusion list and the accessibility check run synchronously.
 */
package com.oplus.aiwriter.framework.collect.config

import android.content.ComponentName
import android.content.Context

import com.oplus.aiwriter.configmanager.KitConfigInfoManager
import com.oplus.aiwriter.framework.collect.R
import com.oplus.aiwriter.utils.AppFeatureUtils
import com.oplus.aiwriter.utils.FlavorsUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PreferenceUtils

import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser

object ExtractConfigManager {

  private const val TAG = "ExtractConfigManager"

  private val excludedActivities = listOf(
      "com.sohu.newsclient.newsviewer.activity.ArticleDetailActivity",
      "org.chromium.chrome.browser.ChromeTabbedActivity",
      "com.tencent.mtt.MainActivity"
  )

  /**
   * 从数据库规则读取页面渠道
   */
  @JvmStatic
  suspend fun getPageChannelFromDb(context: Context, componentName: ComponentName): String {
    var result = ""
    // Only the first rule whose activity matches is used. Its ext JSON must hold a string
    // "channel"; otherwise the error is logged and the result stays empty.
    KitConfigInfoManager.getRules(context, "KitApp").find {
      it.activity == componentName.className
    }?.ext?.let {
      try {
        KitLog.debug(TAG, "getPageChannelFromDb ext:$it")
        val json = JSONObject(it)
        result = json.getString("channel")
      } catch (e: Throwable) {
        KitLog.error(TAG, "getPageChannelFromDb err:${e.message}")
      }
    }
    return result
  }

  /**
   * 从本地xml读取渠道
   */
  @JvmStatic
  fun getPageChannelFromLocal(context: Context, componentName: ComponentName): String? {
    KitLog.debug(TAG, "getPageChannelFromLocal")
    val xmlPullParser = context.resources.getXml(R.xml.extract_config_list)
    val configList = mutableListOf<ExtractConfigBean>()
    // A field set outside an appInfo element lands in whichever bean is current. A bean is only
    // added to the list at the appInfo end tag.
    var currentConfig = ExtractConfigBean()
    runCatching {
      while (xmlPullParser.eventType != XmlPullParser.END_DOCUMENT) {
        when (xmlPullParser.eventType) {
          XmlPullParser.START_TAG -> {
            when (xmlPullParser.name) {
              "appInfo" -> {
                currentConfig = ExtractConfigBean()
              }

              "packageName" -> {
                currentConfig.packageName = xmlPullParser.nextText()
              }

              "activityName" -> {
                currentConfig.activityName = xmlPullParser.nextText()
              }

              "channel" -> {
                currentConfig.channel = xmlPullParser.nextText()
              }
            }
          }

          XmlPullParser.END_TAG -> {
            if (xmlPullParser.name == "appInfo") {
              configList.add(currentConfig)
            }
          }
        }
        xmlPullParser.next()
      }
    }.onFailure {
      KitLog.error(TAG, "getPageChannelFromLocal Error: $it")
    }
    // A parse failure keeps the entries completed before it, so a partial list can still match.
    val matchedConfigs = configList.filter {
      it.activityName == componentName.className
    }
    KitLog.debug(TAG, "getPageChannelFromLocal currentConfig: $matchedConfigs")
    // If several entries share the activity name, the first in file order wins.
    return if (matchedConfigs.isEmpty()) {
      ""
    } else {
      matchedConfigs.first().channel
    }
  }

  @JvmStatic
  fun isExcludedActivity(activityName: String?): Boolean {
    // A null name counts as excluded, the same as a listed one.
    activityName ?: return true
    return activityName in excludedActivities
  }

  /**
   * 判断是否使用输入法提取
   */
  @JvmStatic
  suspend fun shouldUseInputMethod(context: Context): Boolean {
    if (AppFeatureUtils.isInputMethodExtractSupported(context).not()) {
      return false
    }
    var useInputMethod = true
    // The matching rule's ext is keyed by region type, and true under that key turns input-method
    // extraction off. With no rule, or with the key missing (the exception is logged), the value
    // stays true.
    KitConfigInfoManager.getRules(context, "KitApp").find {
      it.scene == "InputMethodServiceClose"
    }?.ext?.let {
      try {
        val flavor = FlavorsUtils.getRegion(context).type
        val json = JSONObject(it)
        useInputMethod = !json.getBoolean(flavor)
        KitLog.debug(TAG, "useInputMethod ext:$it support:$useInputMethod")
      } catch (e: Throwable) {
        KitLog.error(TAG, "useInputMethod err:${e.message}")
      }
    }
    return useInputMethod
  }

  /**
   * True only when the stored switch is on and the region is domestic; the switch reads as false
   * when unset.
   */
  fun isAccessibilityEnabledDomestic(context: Context): Boolean =
      PreferenceUtils.getValue(
          context,
          "accessibility_switch_state", false) &&
        (FlavorsUtils.getRegion(context) == FlavorsUtils.Region.DOMESTIC)
}
