/*
 * Static, mutable list-style settings: roll-notice position, image size and rectangle shape, menu
 * paging with lines per page and page indicator, card style, default list style and side padding.
 */
package com.zenbefen.android.factory.variables;

public class StyleListStyle3Variable {
    public static Boolean rollNoticeIsTop = false;

    public static boolean menuViewPagingEnabled = false;
    public static boolean menuViewHasPageIndicator = false;

    public static String rollNoticeImgSize = "";

    /*强制使用Rectangle样式列表图*/
    public static boolean rollNoticeImgIsRectangle = false;

    /*每页显示行数*/
    public static int menuViewPagingLineCount = 4;

    /*启用卡片风格*/
    public static boolean isCardStyle = false;

    /*默认列表样式*/
    public static int  listDefaultStyle = 6;

    /**
     * 定制首页模块 列表左右间隔0
     * */
    public static int leftAndRightPadding = 0;

}
