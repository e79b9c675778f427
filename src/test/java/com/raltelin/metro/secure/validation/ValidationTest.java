/*
 * Checks BusinessValidation and NumberValidation on sample strings, both accepted and rejected,
 * including empty or null input for card and mobile.
 */
package com.raltelin.metro.secure.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J24: the validation rules as the signing form and other callers use them. */
public class ValidationTest {

    @Test
    public void bankCardNeedsItsLuhnCheckDigit() {
        assertTrue(BusinessValidation.isValidBankCard("6222600260001072444"));
        // Luhn on this number: doubling every second digit from the right turns the leading 4 into
        // 8 and seven 1s into 14, and the other eight 1s add 8, for 30, a multiple of 10. A last
        // digit of 2 gives 31, so the next case fails.
        assertTrue(BusinessValidation.isValidBankCard("4111111111111111"));
        assertFalse(BusinessValidation.isValidBankCard("4111111111111112"));
        // A letter among the digits fails.
        assertFalse(BusinessValidation.isValidBankCard("41111111111a1111"));
        assertFalse(BusinessValidation.isValidBankCard(""));
        assertFalse(BusinessValidation.isValidBankCard(null));
    }

    @Test
    public void userNameIsLettersOrChinese() {
        assertTrue(BusinessValidation.isValidUserName("张三"));
        assertTrue(BusinessValidation.isValidUserName("Li Lei"));
        assertFalse(BusinessValidation.isValidUserName("张三1"));
        // A trailing space fails, as does a lone space.
        assertFalse(BusinessValidation.isValidUserName("Li "));
        assertFalse(BusinessValidation.isValidUserName(" "));
    }

    @Test
    public void passwordNeedsLettersAndDigits() {
        assertTrue(BusinessValidation.isValidPassword("abc123"));
        assertFalse(BusinessValidation.isValidPassword("abcdef"));
        assertFalse(BusinessValidation.isValidPassword("123456"));
        // Four characters fail, as do seventeen, while six pass.
        assertFalse(BusinessValidation.isValidPassword("ab12"));
        assertFalse(BusinessValidation.isValidPassword("abc123abc123abc12"));
        // An underscore is not accepted.
        assertFalse(BusinessValidation.isValidPassword("abc12_"));
    }

    @Test
    public void mobileIsElevenDigitsFromOne() {
        assertTrue(BusinessValidation.isValidMobile("13800138000"));
        assertFalse(BusinessValidation.isValidMobile("23800138000"));
        // Ten digits fail, and null is rejected without throwing.
        assertFalse(BusinessValidation.isValidMobile("1380013800"));
        assertFalse(BusinessValidation.isValidMobile(null));
    }

    @Test
    public void idNumberIsFifteenOrEighteenWithCheckCharacter() {
        // Fifteen digits pass, as do eighteen characters ending in X; sixteen characters, or Y as
        // the check character, fail.
        assertTrue(BusinessValidation.isValidIdcard("110105491231002"));
        assertTrue(BusinessValidation.isValidIdcard("11010519491231002X"));
        assertFalse(BusinessValidation.isValidIdcard("1101051949123100"));
        assertFalse(BusinessValidation.isValidIdcard("11010519491231002Y"));
    }

    @Test
    public void numbersBySign() {
        assertTrue(NumberValidation.isPositiveInteger("+12"));
        assertFalse(NumberValidation.isPositiveInteger("0"));
        // A leading zero fails, and so does zero itself.
        assertFalse(NumberValidation.isPositiveInteger("012"));
        assertTrue(NumberValidation.isNegativeInteger("-7"));
        // Minus zero counts as a whole number.
        assertTrue(NumberValidation.isWholeNumber("-0"));
        assertFalse(NumberValidation.isWholeNumber("1.5"));
        assertTrue(NumberValidation.isPositiveDecimal("0.05"));
        // 0.05 passes as a positive decimal, but 1.0 does not.
        assertFalse(NumberValidation.isPositiveDecimal("1.0"));
        assertTrue(NumberValidation.isNegativeDecimal("-2.5"));
        assertTrue(NumberValidation.isDecimal("-0.5"));
        // A decimal needs a fractional part, so a plain 5 fails, as does the empty string.
        assertFalse(NumberValidation.isDecimal("5"));
        assertFalse(NumberValidation.isDecimal(""));
    }
}
