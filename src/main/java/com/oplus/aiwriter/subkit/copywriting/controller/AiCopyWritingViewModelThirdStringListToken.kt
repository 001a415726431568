/*
 * Gives Gson a TypeToken for reading a JSON array as List<String>.
 */
package com.oplus.aiwriter.subkit.copywriting.controller

import com.google.gson.reflect.TypeToken

class AiCopyWritingViewModelThirdStringListToken : TypeToken<List<String>>()
