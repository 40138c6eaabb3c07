/*
 * Rewrites a page's HTML string. Hidden placeholder elements that carry an hmas_mark are replaced
 * with scroll-render elements built from htmlTemplate and that mark's JSON in data. The
 * window.clientInfo and window.newsInfo markers are then filled in. The output tag comes from
 * extractHmasTag.
 */
package ui.view

import android.content.Context
import java.io.IOException
import java.io.InputStream
import org.json.JSONObject
import render.ComponentAspects
import render.JsonValues
import storage.AppPreferences

/**
 * 滚动渲染
 */
object HtmlTemplates {

  /**
   * 注入 滚动渲染
   */
  fun injectScrollComponents(content: String, data: String, newsInfo: String?, hmasMark: String? = null): String {
    var newContent = content
    // A null or blank hmasMark means placeholders are searched for as div elements.
    val tag = (hmasMark?.takeUnless { it.isBlank() } ?: "div")
    "<${tag} hmas_mark=\"(.*?)\" style=\"display:none\"></${tag}>".toRegex().findAll(content).forEach { result ->
      val elementValue = result.value
      val elementMarkStart = elementValue.lastIndexOf("hmas_mark=\"")
      // 11 is the length of the hmas_mark=" prefix, so the mark runs from just after its opening
      // quote to the next quote.
      val elementMarkEnd = elementValue.indexOf("\"", elementMarkStart + 11)
      val elementMark = elementValue.substring(elementMarkStart + 11, elementMarkEnd)
      // Every mark must have an object under the same key in data, otherwise getJSONObject throws
      // out of this method.
      val jsonDataElement = JSONObject(data).getJSONObject(elementMark)
      val elementStyleCode = jsonDataElement.optString("style_code", "")
      // The style id is the text before the first underscore, so mark "12_3" gives "12"; the mark
      // must contain an underscore.
      val elementStyleId = elementMark.substring(0, elementMark.indexOf("_"))
      val elementAspect = JsonValues.optValue(jsonDataElement, "aspect").let { aspect ->
        ComponentAspects.configAspect(elementMark, aspect)
      }
      val prefixTag = extractHmasTag(content)
      newContent = newContent.replace(
        elementValue,
        String.format(htmlTemplate, prefixTag, elementMark, elementStyleId, elementAspect, elementStyleCode, prefixTag)
      )
    }
    // Night style becomes "1" or "0", and font size defaults to 2. A null newsInfo is written as
    // the text null.
    return newContent.replace(
      "window.clientInfo",
      "window.clientInfo = { " +
              "hmas_nightStyle : \"${if (AppPreferences.getBoolean("flutter.hmas_newsDarkMode", false)) 1 else 0}\"" +
              ", hmas_fontSize : \"${AppPreferences.getLong("flutter.hmas_newsFontSize", 2L)}\"" +
              " }"
    ).replace(
      "window.newsInfo",
      "window.newsInfo = ${newsInfo}"
    )
  }

  /**
   * Html标记
   *
   * @param content 页面内容
   * @return String
   */
  fun extractHmasTag(content: String): String {
    var hmasTag = ""
    "window.hmas_tag = \"(.*?)\"".toRegex().findAll(content).forEach { result ->
      // 以最后一个匹配为准
      var resultValue = result.value
      val markStart = resultValue.lastIndexOf("window.hmas_tag = \"")
      // 19 is the length of the prefix up to the opening quote. A blank tag falls back to span.
      hmasTag = resultValue.substring(markStart + 19, resultValue.indexOf("\"", markStart + 19))
    }
    return hmasTag.takeIf { !it.isBlank() } ?: "span"
  }

  /**
   * 读取Asset文件内容
   */
  fun readAssetText(context: Context, fileName: String): String {
    var inputStream: InputStream;
    return try {
      inputStream = context.assets.open(fileName)
      val bytesArray = ByteArray(inputStream.available())
      inputStream.read(bytesArray)
      inputStream.close()
      String(bytesArray, Charsets.UTF_8)
    } catch (e: IOException) {
      // An IOException yields an empty string instead of an error.
      null
    } ?: ""
  }

  /**
   * The arguments fill in, in order: tag, mark, style id, aspect, style code and closing tag. The
   * %% produces a literal percent sign.
   */
  private val htmlTemplate =
    "<%s class=\"scroll-render hmas-srid-%s\" data-component-type='%s' data-component-ratio='%s' style=\"width: 100%%; height: 10px; %s\"></%s>\n"
}
