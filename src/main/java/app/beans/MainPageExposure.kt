/*
 * Holds four nullable strings, each null by default and reassignable later.
 */
package app.beans

data class MainPageExposure(
    var pageStyle : String? =null,
    var cardList : String? =null,
    var code : String? =null,
    var dataCollect : String? =null
)
