/*
 * Loads a PDF page's text from a MuPDF document and splits long text in two. getPageText loads the
 * page on an IO coroutine and turns its HTML text into plain text with Jsoup. It then hands the
 * result to the callback on the main thread. getPageTextList halves text longer than 3900
 * characters.
 */
package soccer.tutor.reader.reader

import android.util.Log
import com.artifex.mupdf.viewer.MuPDFCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jsoup.Jsoup

class ReaderUtils {
    companion object {
        fun getPageText(core: MuPDFCore, pageNumber: Int, completion: (pageText: String) -> Unit) {
            var pageText = ""
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // loadPage and the HTML conversion both run here, off the main thread, because
                    // the whole block is inside the IO coroutine.
                    val pageData = core.document.loadPage(pageNumber).textAsHtml()
                    // Drop the stray "y" glyph that closes spans in the extracted HTML
                    pageText = String(pageData, Charsets.UTF_8).replace(">y</span></p>", "></span></p>")
                        .replace(">y</span>", "></span>")
                    pageText = Jsoup.parse(pageText).text()
                    Log.v("Page Text Length", "Length=" + pageText.length)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // On any failure the callback still runs, with an empty string.
                    pageText = ""
                }
                // The callback always runs on the main thread, after the extraction or the error
                // handling.
                launch(Dispatchers.Main) {
                    completion(pageText)
                }
            }
        }

        // Long page text is split into two halves by word count
        fun getPageTextList(pageText:String) : List<String>{
            when {
                // Text of 3900 characters or fewer is returned as a single entry.
                pageText.length > 3900 -> {
                    val words = pageText.split(" ")
                    // With 7 words, the first part gets 3 and the second gets the remaining 4.
                    val firstPartList = words.subList(0,words.size/2)
                    val secondPartList = words.subList(firstPartList.size,words.size)
                    return listOf(firstPartList.joinToString(" "),secondPartList.joinToString(" "))
                }
            }

            return listOf(pageText)
        }
    }
}
