/*
 * A plain data record for one dictionary word, with every field nullable and defaulting to null.
 */
package com.welralin.japanese.tango

class JishoWord (

    var wNo: String? = null,
    var wLesson: String? = null,
    var wKana: String? = null,
    var wKanji: String? = null,
    var wRoman: String? = null,
    var wThai: String? = null,
    var wThaiC: String? = null,
    var wEng: String? = null,
    var wEngC: String? = null,
    var wCate: String? = null
)
