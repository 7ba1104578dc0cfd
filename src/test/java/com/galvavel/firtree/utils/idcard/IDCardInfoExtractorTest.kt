package com.galvavel.firtree.utils.idcard

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Synthetic numbers only: region 990101 does not exist; each check digit is computed per GB 11643
 * (sum of the 17 digits times 7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2, mod 11, mapped through "10X98765432").
 */
@RunWith(RobolectricTestRunner::class)
class IDCardInfoExtractorTest {

    @Test
    fun idCardRules() {
        val validator = IdCardValidator()
        // Worked check digit: the weighted sum of the first 17 digits is 329, and 329 mod 11 = 10.
        // Position 10 of "10X98765432" is '2'.
        assertTrue(validator.isValid18("990101199006151232"))
        // Weighted sum 332, and 332 mod 11 = 2, which maps to 'X'. The next line shows a lowercase
        // x is accepted too.
        assertTrue(validator.isValidId("99010119850720107X"))
        assertTrue(validator.isValidId("99010119850720107x"))
        assertTrue(validator.isValidId("990101900615123"))
        // The upgrade inserts "19" before the two-digit year and appends the computed check digit:
        // 990101 + 19 + 900615123 + 2.
        assertEquals("990101199006151232", validator.upgrade15To18("990101900615123"))

        assertFalse(validator.isValid18("990101199006151233"))   // wrong check digit
        assertFalse(validator.isValid18("99010119900230123X"))   // 30 February
        // Year 2999.
        assertFalse(validator.isValid18("990101299901011234"))   // born in the future
        assertFalse(validator.isValidId("99010119900615123"))    // 17 digits
        assertFalse(validator.isValidId("9901011990061A1232"))
        assertFalse(validator.isValidId("990101900230123"))      // 15 digits, 30 February
        assertNull(validator.upgrade15To18("990101900230123"))

        // The extractor validates and upgrades, then parses the birth date with a hidden pattern
        // (StringDecoder stand-in gives ""): that parse fails, so age stays 0 and IdCardBindDialog
        // would turn every holder away as under 18. This is where the job stops.
        assertEquals(0, IDCardInfoExtractor("990101199006151232").age)
        assertEquals(0, IDCardInfoExtractor("990101900615123").age)
    }
}
