/*
 * Builds a news detail page as an HTML string. The named asset is read as UTF-8 text, or a small
 * built-in layout is used when it cannot be read, and the bean's fields replace the placeholders.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.util.DataConvertUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Fills a news page template from assets: {{title}}, {{source}}, {{time}}, {{brief}} and {{content}} (HTML). */
public class NewsDetailTemplate {
    public static String fill(Context context, String template, NewsDetailBean bean) {
        String page;
        try (InputStream in = context.getAssets().open(template)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies the asset 8 KB at a time until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            page = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            page = "<h2>{{title}}</h2><p>{{source}} {{time}}</p>{{content}}";
        }
        // The plain fields are HTML-escaped so a title such as a<b shows as text; content goes in
        // unescaped because it is already HTML, and a null field becomes empty.
        return page.replace("{{title}}", encode(bean.getTitle()))
                .replace("{{source}}", encode(bean.getSource()))
                .replace("{{time}}", encode(DataConvertUtil.standard_MixList(bean.getPublish_time(), "yyyy-MM-dd HH:mm:ss")))
                .replace("{{brief}}", encode(bean.getBrief()))
                .replace("{{content}}", bean.getContent() == null ? "" : bean.getContent());
    }

    private static String encode(String s) {
        return s == null ? "" : TextUtils.htmlEncode(s);
    }
}
