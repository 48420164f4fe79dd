/*
 * Names three ad providers; each type string keys registration and weights.
 */
package cn.rennolor.module_ad

enum class AdProviderType(val type: String) {
    BAIDU("百青藤"),
    GDT("优量汇"),
    CSJ("穿山甲");
}
