/*
 * Collects the attribute keys a style-list module reads from its module data. Every key here is an
 * attrs/ path string, and the class adds only constants to what it inherits from ModuleData. No
 * methods are declared here, so lookups and defaults are handled wherever these keys are passed.
 */
package com.zenbefen.android.factory.constants;

public class StyleListModuleData extends ModuleData {
    /**
     * Each value after the attrs/ prefix matches its field name exactly, including mixed casings
     * such as itemVIew48PicTag and HeaderImgMaxSize. The field name therefore shows which
     * attribute string is read, and case matters.
     */
    public static final String scanSign = "attrs/scanSign";
    public static final String marquee_news_link = "attrs/marquee_news_link";
    public static final String openWindowAD = "attrs/openWindowAD";
    public static final String rollNews_link = "attrs/rollNews_link";
    public static final String weatherOutlink = "attrs/weatherOutlink";
    public static final String relation_vod_module_sign = "attrs/relation_vod_module_sign";
    public static final String suspend_btn_link = "attrs/suspend_btn_link";
    public static final String harvestModuleSign = "attrs/harvestModuleSign";
    public static final String harvest_link = "attrs/harvest_link";
    public static final String vodDetailLink = "attrs/vodDetailLink";
    public static final String searchSign = "attrs/searchSign";
    public static final String module_titleColor = "attrs/module_titleColor";
    public static final String small_banner_height = "attrs/small_banner_height";
    public static final String shortVideoModuleSign = "attrs/shortVideoModuleSign";
    public static final String showSubscribeBtn = "attrs/showSubscribeBtn";
    public static final String topSlideImgRatio = "attrs/topSlideImgRatio";
    public static final String listDefaultStyle = "attrs/listDefaultStyle";
    public static final String isFixStyle = "attrs/isFixStyle";
    public static final String vodOutlink = "attrs/vodOutlink";
    public static final String spotModuleSign = "attrs/spotModuleSign";
    public static final String menuViewPagingEnabled = "attrs/menuViewPagingEnabled";
    public static final String menuViewHasPageIndicator = "attrs/menuViewHasPageIndicator";
    public static final String item_size = "attrs/item_size";
    public static final String item_count = "attrs/item_count";

    /**
     * These are compile-time constant Strings, so Java copies their values into every class that
     * uses them. Changing a value here therefore requires recompiling those callers as well.
     */
    public static final String isShowTopTag = "attrs/isShowTopTag";
    public static final String isShowMoreBtn = "attrs/isShowMoreBtn";
    public static final String isShowTopHideTime = "attrs/isShowTopHideTime";
    public static final String isShowTime = "attrs/isShowTime";
    public static final String showNewListen = "attrs/showNewListen";
    public static final String listenNewsBtnHasTitle = "attrs/listenNewsBtnHasTitle";
    public static final String showClickNum = "attrs/showClickNum";
    public static final String spotDetailOutlink = "attrs/spotDetailOutlink";
    public static final String itemVIew48PicTag = "attrs/itemVIew48PicTag";
    public static final String numberOfRows = "attrs/numberOfRows";
    public static final String rollNoticeImgIsRectangle = "attrs/rollNoticeImgIsRectangle";
    public static final String rollNoticeIsTop = "attrs/rollNoticeIsTop";
    public static final String rollNoticeImgSize = "attrs/rollNoticeImgSize";
    public static final String rollNoticeBackgroundColor = "attrs/rollNoticeBackgroundColor";
    public static final String showSource="attrs/showSource";
    public static final String indexPicRadian="attrs/indexPicRadian";
    public static final String textAlignment="attrs/textAlignment";
    public static final String buttonTitle_font="attrs/buttonTitle_font";
    public static final String anchorDetailOutlink="attrs/anchorDetailOutlink";
    public static final String isCardStyle="attrs/isCardStyle";
    public static final String anchor_userCenter="attrs/anchor_userCenter";
    public static final String showBackTop="attrs/showBackTop";
    public static final String HeaderImgMaxSize="attrs/HeaderImgMaxSize";
}
