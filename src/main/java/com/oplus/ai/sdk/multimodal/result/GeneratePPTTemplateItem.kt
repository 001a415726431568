/*
 * One PPT template entry, used by both the recommended and template page results.
 */
package com.oplus.ai.sdk.multimodal.result

import java.util.ArrayList

data class GeneratePPTTemplateItem(
    var template_id: String,    //生成的PPT模版Id
    var template_name: String, //生成的PPT模版名称
    var thumbs: ArrayList<String>  //生成的PPT模版图片列表
)
