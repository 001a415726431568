package com.oplus.aiwriter.framework.render.entity

//Doc	Url	pdf	png	pt	ppt	fenbevo	csv
data class ExportFileBean(var filename: String, var filetype: String) {

}
