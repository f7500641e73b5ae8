/*
 * Turns typed text into dial-pad digit strings. Latin a to z are lowercased with the default
 * locale and mapped through a fixed 26-entry table. convertToDialMapEx also sends every other
 * character through toSectionChar and then getDigit, which looks it up in two parallel
 * string-array resources. In a Japanese locale, kana are first collapsed to a section-head kana
 * found by a collator binary search. Characters with no mapping pass through unchanged.
 */
package com.huawei.contacts.standardlib.pinyin

import android.content.Context

import com.huawei.contacts.standardlib.R
import com.huawei.contacts.standardlib.log.HwLog

import java.text.Collator
import java.util.HashMap
import java.util.Locale

import kotlin.jvm.JvmStatic
import kotlin.text.replace

/**
 * Converter which converts the input to specified dialer map string.
 */
class DialMapConverter {
    companion object {
        //2: ABC, 3: DEF 4: GHI 5: JKL 6: MNO 7: PQRS 8: TUV 9: WXYZ
        private val ENGLISH_DIALPAD_MAPS = intArrayOf(2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6,
                7, 7, 7, 7, 8, 8, 8, 9, 9, 9, 9)

        /**
         * Convert the input to dialpad map string and remain the unrelated chars to origin.
         */
        @JvmStatic
        fun convertToDialMap(input: String?): String? {
            // A null input yields an empty string, so the result is never null despite the
            // nullable return type.
            val stringBuffer = StringBuffer()
            if (input != null) {
                val arrayChars = input.lowercase(Locale.getDefault()).toCharArray()
                for (char in arrayChars) {
                    if (char in 'a'..'z') {
                        // For example "Bob-1" lowercases to "bob-1" and becomes "262-1", keeping
                        // the dash and the digit.
                        stringBuffer.append(ENGLISH_DIALPAD_MAPS[char - 'a'])
                    } else {
                        stringBuffer.append(char)
                    }
                }
            }
            return stringBuffer.toString()
        }

        /**
         * Convert the input to dialpad map string, mapping other letters through the dialpad
         * resource arrays, and remain the unrelated chars to origin.
         */
        @JvmStatic
        fun convertToDialMapEx(input: String?, context: Context?): String? {
            var inputTemp = input
            // A null input or a null context logs an error and yields an empty string.
            if (inputTemp != null && context != null) {
                if (Locale.getDefault().language == "de") {
                    //the german letter sharp s cannot be compare to S.
                    inputTemp = inputTemp.replace('\u00df', 'S')
                }
                // Runs after the sharp-s swap, so that 'S' becomes 's' and dials as 7.
                inputTemp = inputTemp.lowercase(Locale.getDefault())
                val stringBuffer = StringBuffer()
                val arrayChars = inputTemp.toCharArray()
                // The arrays are used in parallel: the first char of alphabet entry i maps to the
                // first char of digit entry i, and getDigit assumes both arrays and their entries
                // are non-empty.
                val digitArray = context.resources.getStringArray(R.array.digit_dialpad)
                val alphabetArrayUppers = context.resources.getStringArray(R.array.alphabet_dialpad)
                val strLength = alphabetArrayUppers.size
                val alphabetArrayLowers = Array(strLength) { "" }
                var isUppperToLowerDone = false
                for (char in arrayChars) {
                    if (char in 'a'..'z') {
                        stringBuffer.append(ENGLISH_DIALPAD_MAPS[char - 'a'])
                    } else {
                        if (isUppperToLowerDone) {
                            stringBuffer.append(getDigit(alphabetArrayLowers, digitArray, toSectionChar(char)))
                        } else {
                            // lower-case the alphabet array once, on first use
                            for (i in 0 until strLength) {
                                alphabetArrayLowers[i] = alphabetArrayUppers[i].lowercase(Locale.getDefault())
                            }
                            isUppperToLowerDone = true
                            stringBuffer.append(getDigit(alphabetArrayLowers, digitArray, toSectionChar(char)))
                        }
                    }
                }
                return stringBuffer.toString()
            }
            HwLog.e("DialMapConverter", "input is null in method of convertToDialMapEx")
            return ""
        }

        /**
         * On every call it tests whether the first chars of the alphabet entries are consecutive
         * code points. If they are, it indexes digits by offset; otherwise it builds a
         * char-to-digit map. A key with no match comes back unchanged.
         */
        private fun getDigit(alphabets: Array<String>, digits: Array<String>, searchKey: Char): Char {
            var key = searchKey
            var isContinuousUnicode = true
            val arrayLength = alphabets.size
            val first = alphabets[0][0]
            for (i in 0 until arrayLength) {
                // Each offset must equal its position; for example, first chars 'x', 'y', 'z' give
                // offsets 0, 1, 2 and stay continuous.
                if ((alphabets[i][0].toInt() - first.toInt()) != i) {
                    isContinuousUnicode = false
                    break
                }
            }
            if (isContinuousUnicode) {
                if ((key < alphabets[0][0])
                        || (key > alphabets[arrayLength - 1][0])) {
                    return key
                } else {
                    // In the 'x', 'y', 'z' example, key 'z' has offset 2 and takes the first char
                    // of digits[2].
                    key = digits[key.toInt() - first.toInt()][0]
                }
            } else {
                val dialpadMap = HashMap<Char, Char>(arrayLength)
                for (i in 0 until arrayLength) {
                    dialpadMap[alphabets[i][0]] = digits[i][0]
                }
                val searchValue = dialpadMap[key]
                if (searchValue != null) {
                    key = searchValue.toString()[0]
                }
            }

            return key
        }

        private fun toSectionChar(ch: Char): Char {
            val lang = Locale.getDefault().language
            // Only in a Japanese default locale do characters in the hiragana or katakana blocks
            // become a section head; anything else is returned as is.
            return if ("ja" == lang && ((ch in '\u3040'..'\u309f') || (ch in '\u30a0'..'\u30ff'))) {
                getJapanaeseKanaSection(ch.toString())[0]
            } else ch
        }

        private fun getJapanaeseKanaSection(ch: String): String {
            val tempChar = ch[0]
            // These code points belong to no section and map to '#'.
            if ((tempChar in '\u30fb'..'\u30fe') || (tempChar == '\u30a0')) {
                return "#"
            } else if (tempChar == '\u30ff') {
                return "\u3042"
            }
            val kanas = arrayOf("\u3042", "\u304b", "\u3055", "\u305f", "\u306a", "\u306f", "\u307e", "\u3084", "\u3089", "\u308f")
            val coll = Collator.getInstance(Locale.JAPANESE)
            // Primary strength makes equals and compare ignore secondary and tertiary differences.
            coll.strength = Collator.PRIMARY
            var low = 0
            var high = kanas.size - 1
            while (low <= high) {
                val middle = (low + high).ushr(1) // safe from overflows
                if (coll.equals(ch, kanas[middle])) {
                    return kanas[middle]
                }
                if (coll.compare(ch, kanas[middle]) < 0) {
                    high = middle - 1
                } else {
                    low = middle + 1 //key > kanas[middle]
                }
            }
            // The loop only exits with low equal to high + 1, so index is high: the last head
            // sorting before ch. For example, a kana between kanas[1] and kanas[2] yields
            // kanas[1].
            val index = if (low >= high) high else low
            return when {
                // high is -1 when ch sorts before every head, so the result falls back to the
                // first one.
                index < 0 -> kanas[0]
                index >= kanas.size -> kanas[kanas.size - 1]
                else -> kanas[index]
            }
        }
    }
}
