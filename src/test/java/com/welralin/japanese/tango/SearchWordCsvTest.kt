/*
 * Tests SearchWordCsv without Robolectric by feeding a CSV through readCSV and reading wordItems.
 * The third argument picks the mode: "1" keeps the words of one lesson, "0" searches kana, romaji
 * and Thai, and "0E" searches kana, romaji and English. The last test reads the app's real asset
 * file to check that every lesson offered has enough distinct answers.
 */
package com.welralin.japanese.tango

import java.io.BufferedReader
import java.io.File
import java.io.StringReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SearchWordCsvTest {
    //as assets/tango.csv: a header line, then quoted fields joined by ","
    private val csv = """
        "no","wNo","wLesson","wKana","wKanji","wRoman","wThai","wThaiC","wEng","wEngC","wCate",""
        "1","7","2","おはし","お箸","ohashi","ตะเกียบ","","chopsticks","","",""
        "2","6","1","はしる","走る","hashiru","วิ่ง","","to run","","1",""

        "3","5","1","はし","橋","hashi","สะพาน","","bridge","","",""
        """.trimIndent()

    /**
     * A new instance for each search, so no earlier result can carry over.
     */
    private fun search(word: String, way: String) =
        SearchWordCsv().apply { readCSV(BufferedReader(StringReader(csv)), word, way) }.wordItems.map { it.wNo }

    @Test
    fun lessonFilterKeepsTheLessonsWordsInFileOrder() {
        val jisho = SearchWordCsv()
        jisho.readCSV(BufferedReader(StringReader(csv)), "1", "1")
        assertEquals(listOf("6", "5"), jisho.wordItems.map { it.wNo })
        assertEquals(listOf("はしる", "走る", "hashiru", "วิ่ง", "", "to run", "", "1"),
            jisho.wordItems[0].run { listOf(wKana, wKanji, wRoman, wThai, wThaiC, wEng, wEngC, wCate) })
        // The same instance now gives only lesson 2's word, so readCSV replaces wordItems rather
        // than adding to them.
        jisho.readCSV(BufferedReader(StringReader(csv)), "2", "1")
        assertEquals(listOf("7"), jisho.wordItems.map { it.wNo })
    }

    @Test
    fun exactThenPrefixThenContainsFromTwoCharacters() {
        // "hashi" gives the exact match 5 first, then the prefix match 6 (hashiru), then 7, whose
        // romaji ohashi only contains it.
        assertEquals(listOf("5", "6", "7"), search("hashi", "0E"))
        assertEquals(listOf("5", "6", "7"), search("はし", "0"))
        // One character matches only by prefix: ohashi contains "h" but is left out, so a contains
        // match needs two or more characters.
        assertEquals(listOf("6", "5"), search("h", "0E"))
        assertEquals(listOf("6", "5"), search("は", "0"))
    }

    @Test
    fun thaiSearchReadsThaiAndEnglishSearchReadsEnglish() {
        assertEquals(listOf("5"), search("สะพาน", "0"))
        // Mode "0" does not read the English column, and "0E" does not read the Thai one.
        assertEquals(listOf<String>(), search("bridge", "0"))
        assertEquals(listOf("5"), search("bridge", "0E"))
        assertEquals(listOf<String>(), search("สะพาน", "0E"))
    }

    //the grid offers lessons 1-76: each has four words or more whose translations differ, as the test's answers need
    @Test
    fun everyLessonOfTheAppDataHasFourDistinctAnswers() {
        val jisho = SearchWordCsv()
        for (lesson in 1..76) {
            // The path is relative to the test's working directory.
            jisho.readCSV(File("src/main/assets/tango.csv").bufferedReader(), "$lesson", "1")
            val words = jisho.wordItems
            assertTrue("lesson $lesson", words.size >= 4)
            // Each word's translation plus its C field must be unique within the lesson, in both
            // languages.
            assertEquals(words.size, words.map { it.wThai + it.wThaiC }.toSet().size)
            assertEquals(words.size, words.map { it.wEng + it.wEngC }.toSet().size)
        }
    }
}
