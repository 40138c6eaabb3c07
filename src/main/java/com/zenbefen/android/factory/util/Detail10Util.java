package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.VideoDetailBean;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

/** Small rules of the style-10 detail screens. */
public class Detail10Util {

    /** "1234次播放", or "" without a count. */
    public static String getClickString(VideoDetailBean bean, Context context) {
        if (bean == null || Util.isEmpty(bean.getClick_num())) return "";
        return bean.getClick_num() + "次播放";
    }

    /**
     * The comments of one item from offset on. The hot list (under the video) is the first few
     * comments with the most praise; the full list is paged by Variable.DEFAULT_COUNT.
     */
    public static String getHotCommentListUrl(String id, VideoDetailBean bean, boolean isHot, int offset) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_list_url")
                + "&content_id=" + id + "&offset=" + offset + "&count=" + (isHot ? 3 : Variable.DEFAULT_COUNT);
        return isHot ? url + "&order=hot" : url;
    }

    /** A copy of list[from, to), clipped to the list. */
    public static ArrayList sublist(List list, int from, int to) {
        if (list == null) return new ArrayList();
        return new ArrayList(list.subList(Math.max(0, from), Math.min(to, list.size())));
    }
}
