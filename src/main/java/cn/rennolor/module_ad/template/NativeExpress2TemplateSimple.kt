/*
 * Picks the express view for a provider type, so only Csj ads can be drawn with this template.
 */
package cn.rennolor.module_ad.template

import cn.rennolor.module_ad.AdProviderType

import com.ifmvo.togetherad.core.custom.express2.BaseNativeExpress2Template
import com.ifmvo.togetherad.core.custom.express2.BaseNativeExpress2View
import com.ifmvo.togetherad.csj.native_.express.NativeExpress2ViewCsj

/**
 * 信息流模板，只支持穿山甲
 */
class NativeExpress2TemplateSimple : BaseNativeExpress2Template() {
    override fun getNativeExpress2View(adProviderType: String): BaseNativeExpress2View {
        return when (adProviderType) {
            // Any other provider type throws an exception with a template-configuration error
            // message.
            AdProviderType.CSJ.type -> NativeExpress2ViewCsj()
            else -> throw Exception("模板配置错误")
        }
    }
}
