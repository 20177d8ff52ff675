/*
 * Searches a CSV word list line by line and collects matching JishoWord rows into wordItems.
 * readCSV resets the result lists and stores the query and mode. It then feeds each data row to
 * fetchCSV, which sorts matches into exact (P), prefix (F) and substring (B) buckets. After
 * reading, the buckets are appended to wordItems in that order, so exact hits come first.
 */
package com.welralin.japanese.tango

import java.io.BufferedReader
import java.io.IOException
import java.lang.reflect.InvocationTargetException

class SearchWordCsv {

    /**
     * Header row, split on plain commas and replaced on each readCSV call.
     */
    var column = arrayOf<String>()
    var wordItems = arrayListOf<JishoWord>()
    var searchWord = ""
    /**
     * Mode read by fetchCSV. "0" matches on the wKana, wKanji, wRoman and wThai fields. "0E" uses
     * wEng in place of wThai. "1" needs an exact wLesson match, and any other value matches
     * nothing.
     */
    var wayofsearch = "0"

    var wordItemsP = arrayListOf<JishoWord>()
    var wordItemsF = arrayListOf<JishoWord>()
    var wordItemsB = arrayListOf<JishoWord>()

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun readCSV(fileReader: BufferedReader,
                searchWord: String,
                wayofsearch: String) {

        // All four lists are cleared first so that results from an earlier search never carry over
        // into this one.
        wordItems.clear()
        wordItemsP.clear() //P->ตรงทั้งคำ F->ขึ้นต้นด้วย  B->อยู่ที่ไหนก็ได้
        wordItemsF.clear()
        wordItemsB.clear()
        this.searchWord = searchWord
        this.wayofsearch = wayofsearch

        try {
            var i = 0
            fileReader.forEachLine {
                if (it.isNotBlank()) {
                    if (i == 0) {
                    /* ถ้ามีคอลรัม ให้เพิ่มได้เลย */
                        column = it.split(",").toTypedArray()

                    } else {
                        /* ถ้าไม่ใช่บรรทัดแรกให้ดึงเเถวนั้นๆมา */
                        val line = it.split("\",\"").toTypedArray()
                        // The row was split on quote-comma-quote, so commas inside fields survive.
                        // fetchCSV reads elements 1 to 10, so a row needs at least 11 pieces, and
                        // piece 0 is never read.
                        fetchCSV(line)
                    }
                }
                i++
            }
        } catch (e: IOException) {
            print(e)
        }
        // In mode "1" the buckets stay empty, so these calls add nothing.
        wordItems.addAll(wordItemsP)
        wordItems.addAll(wordItemsF)
        wordItems.addAll(wordItemsB)
    }

    fun fetchCSV(line: Array<String>) {
        val word = JishoWord(line[1],line[2],line[3],line[4],line[5],
            line[6],line[7],line[8],line[9],line[10])
        when (wayofsearch) {
            "0" -> {

                // when takes the first true branch, so each word lands in one bucket only. With
                // query "a", a word that merely contains "a" (say "ka") is skipped because the
                // length is under 2. An empty query passes every startsWith check and fills the
                // prefix bucket.
                when {

                    (word.wKana!! == this@SearchWordCsv.searchWord ||
                            word.wKanji!! == this@SearchWordCsv.searchWord ||
                            word.wRoman!! == this@SearchWordCsv.searchWord||
                            word.wThai!! == this@SearchWordCsv.searchWord) -> wordItemsP.add(word)

                    (word.wKana!!.startsWith(this@SearchWordCsv.searchWord) ||
                            word.wKanji!!.startsWith(this@SearchWordCsv.searchWord ) ||
                            word.wRoman!!.startsWith(this@SearchWordCsv.searchWord )||
                            word.wThai!!.startsWith(this@SearchWordCsv.searchWord)) -> wordItemsF.add(word)

                    (word.wKana!!.contains(this@SearchWordCsv.searchWord ) ||
                            word.wKanji!!.contains(this@SearchWordCsv.searchWord ) ||
                            word.wRoman!!.contains(this@SearchWordCsv.searchWord ) ||
                            word.wThai!!.contains(this@SearchWordCsv.searchWord )) ->
                        if (this@SearchWordCsv.searchWord.length>=2) { wordItemsB.add(word) }

                }
            }
            "1" -> {
                // Lesson mode bypasses the buckets and needs whole-string equality, so "1" does
                // not match "10".
                if (word.wLesson!! == this@SearchWordCsv.searchWord ) {
                    wordItems.add(word)
                }
            }

            "0E" -> {
                // Same precedence and two-character substring rule as mode "0", with wEng in place
                // of wThai.
                when {
                    (word.wKana!! == this@SearchWordCsv.searchWord ||
                            word.wKanji!! == this@SearchWordCsv.searchWord ||
                            word.wRoman!! == this@SearchWordCsv.searchWord ||
                            word.wEng!! == this@SearchWordCsv.searchWord )-> wordItemsP.add(word)

                    (word.wKana!!.startsWith(this@SearchWordCsv.searchWord ) ||
                            word.wKanji!!.startsWith(this@SearchWordCsv.searchWord ) ||
                            word.wRoman!!.startsWith(this@SearchWordCsv.searchWord ) ||
                            word.wEng!!.startsWith(this@SearchWordCsv.searchWord )) -> wordItemsF.add(
                        word
                    )

                    (word.wKana!!.contains(this@SearchWordCsv.searchWord ) ||
                            word.wKanji!!.contains(this@SearchWordCsv.searchWord ) ||
                            word.wRoman!!.contains(this@SearchWordCsv.searchWord ) ||
                            word.wEng!!.contains(this@SearchWordCsv.searchWord )) ->
                        if (this@SearchWordCsv.searchWord.length>=2) {wordItemsB.add(word)}
                }
            }
        }
    }


}
