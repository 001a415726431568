/*
 * A Gson TypeToken subclass that keeps the Map<String, String> type for deserialization.
 */
package com.oplus.aiwriter.runtime

import com.google.gson.reflect.TypeToken

internal class StringMapTypeToken : TypeToken<Map<String, String>>()
