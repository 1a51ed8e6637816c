/*
 * Works on text where bracketed segments mark pauses or word readings. insertPauseSpans highlights
 * the recognised segments, replacePauseTags rewrites each segment through buildPauseReplacement,
 * and removePauseTags strips every segment. Word segments are resolved against wordCache, an
 * in-memory map that callers fill with putWordList; nothing here clears it.
 */
package app.voice.media

import android.text.SpannableStringBuilder
import app.log.LogController
import app.privacy.TextHelper
import com.renlevex.app.activities.copyvoice.WordPYModel

object PauseTagHelper {
    /**
     * Only Short, Center and Long are listed, so the No type has no bracketed label here.
     */
    private val pauseTags: List<String> = listOf(
        "[${PauseType.Short.getLabel()}]","[${PauseType.Center.getLabel()}]","[${PauseType.Long.getLabel()}]"
    )
    fun insertPauseSpans(text: String): SpannableStringBuilder {

        val spannableStringBuilder = SpannableStringBuilder(text)
        // Each match is a bracket pair with no closing bracket inside it, so "a[x]b[y]" yields
        // "[x]" and "[y]" separately.
        val regex = "\\[[^\\]]+\\]".toRegex()
        val matches = regex.findAll(text)



        LogController.debug("SPAN_DEBUG", "Input text: $text")
        LogController.debug("SPAN_DEBUG", "Matches count: ${matches.count()}")



        for (matchResult in matches) {
            val start = matchResult.range.first
            val end = matchResult.range.last + 1

            LogController.debug("SPAN_DEBUG", "Found match: ${text.subSequence(start,end).toString()} at range $start-$end")

            // Highlight pause tags and bracketed pinyin; other bracketed text is left as is
            if(pauseTags.contains(text.subSequence(start,end).toString()) || text.subSequence(start,end).toString().matches("\\[[a-zA-Zāáǎàēéěèīíǐìōóǒòūúǔùǖǘǚǜ]+\\]".toRegex())){
                TextHelper.highlightAll(spannableStringBuilder,text,text.subSequence(start,end).toString(),"#000000","#EAB309")
                continue
            }
            LogController.debug("SPAN_DEBUG", "忽略-》"+text.subSequence(start,end).toString())

        }



        return spannableStringBuilder
    }

    fun addPauseTags(text: String): SpannableStringBuilder = insertPauseSpans(text)

    fun stripPauseTagsWrapper(text: String):String{
        return removePauseTags(text)
    }




    fun replacePauseTags(text: String): String {

        val regex = "\\[[^\\]]+\\]".toRegex()
        val matches = regex.findAll(text)



        LogController.debug("SPAN_DEBUG", "Input text: $text")
        LogController.debug("SPAN_DEBUG", "Matches count: ${matches.count()}")

        // Matches come from the unchanged input, so codes already written into cutText are never
        // matched again.
        var cutText = text
        for (matchResult in matches) {
            val start = matchResult.range.first
            val end = matchResult.range.last + 1
            val matchStr = matchResult.value
            LogController.debug("SPAN_DEBUG", "Found match: ${matchStr} at range $start-$end")
            // Each replacement swaps every occurrence of the match, so a repeated tag is fully
            // rewritten on its first match and later matches find nothing left.
            cutText = buildPauseReplacement(start, end, matchStr, cutText)
        }


        return cutText
    }

    fun getPauseTags(): List<String> {
        return pauseTags
    }


    fun removePauseTags(text: String): String {

        // Removes every bracketed segment, including pinyin and unknown words; the lazy match
        // turns "a[b]c[d]e" into "ace".
        return Regex("\\[.*?\\]").replace(text,"")
    }

    private val wordCache = HashMap<String, ArrayList<WordPYModel>>()

    fun findKeyByTitle(title: String): String {
         // forEach is inline, so this return leaves findKeyByTitle with the first cached entry
         // whose title matches; HashMap order decides which list is searched first.
         wordCache.forEach { (key, value) ->
            val found = value.find { it?.title == title }
            if (found != null) {
                return found.key
            }
        }
        // Falls back to the title itself, so an uncached "[好]" becomes "[=好]".
        return title
    }

    // Pause labels become "[p<ms>]", any other bracketed word becomes "[=<cached key>]"
    fun buildPauseReplacement(start: Int, end: Int, matchStr: String, text: String): String {

        // Replacement ignores case; for example, the Short label in brackets becomes "[p200]".
        return text.replace(matchStr, if(matchStr == "[${PauseType.Short.getLabel()}]"){
            "[p${PauseType.Short.getDurationMs()}]"
        }else if(matchStr == "[${PauseType.Center.getLabel()}]"){
            "[p${PauseType.Center.getDurationMs()}]"
        }
        else if(matchStr == "[${PauseType.Long.getLabel()}]"){
            "[p${PauseType.Long.getDurationMs()}]"
        }
        else{
            // Drops the first and last characters, which are the brackets.
            val word =  matchStr.subSequence(1,matchStr.length - 1).toString()
            "[=${findKeyByTitle(word)}]"
        },true)
    }

    fun getWordList(word: String): ArrayList<WordPYModel> {
        // An absent word gets a new empty list that is not stored in the cache.
        return wordCache[word] ?: arrayListOf()
    }

    fun putWordList(word: String, list: ArrayList<WordPYModel>) {
        wordCache[word] = list
    }
}
