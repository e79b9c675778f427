/*
 * Static format checks for bank card numbers, user names, passwords, mobile numbers and identity
 * card numbers. Most of them pass a full-string regex to the inherited isMatch, which rejects null
 * or blank input before matching. The bank card check works differently: it computes a Luhn check
 * digit from every digit but the last and compares it with the last digit.
 */
package com.raltelin.metro.secure.validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusinessValidation extends Validation {
    /**
     * Returns 'N' for null, blank or non-digit input, otherwise the expected check digit as a
     * char. Example: for "79927398713" the body is "7992739871"; read right to left, the alternate
     * digits doubled and reduced give 2+7+7+9+6+7+4+9+9+7 = 67, and 10 - 7 = 3, so the result is
     * '3'.
     */
    private static char getBankCardCheckCode(String bankCardNo){
        if (bankCardNo == null || bankCardNo.trim().length()== 0 || !bankCardNo.matches("\\d+")) {
            //如果传的不是数据返回N
            return 'N';
        }
        // The last character is the check digit itself, so it is dropped here and only the body is
        // summed.
        char[] chs = bankCardNo.substring(0, bankCardNo.length()-1).trim().toCharArray();
        int luhmSum = 0;
        for(int i=chs.length-1,j=0;i>=0;i--,j++){
            int k = chs[i] - '0';
            // j counts from the right end of the body, so the rightmost body digit (j = 0) is
            // doubled. A doubled value above 9 is reduced to its digit sum: 8 doubles to 16, which
            // becomes 1 + 6 = 7.
            if(j%2==0){
                k*=2;
                k=k/10+k%10;
            }
            luhmSum+=k;
        }
        // A sum that is already a multiple of 10 needs check digit '0'; otherwise the digit is
        // what brings the sum up to the next multiple of 10.
        return (luhmSum % 10 == 0) ? '0' : (char)((10 - luhmSum % 10) + '0');
    }

    public static boolean isValidBankCard(String bankCardNo){
        char bit = getBankCardCheckCode(bankCardNo);
        if (bit == 'N') {
            return false;
        }
        // Reached only for a non-empty digit string, so the last character exists and is compared
        // with the computed digit.
        return bankCardNo.charAt(bankCardNo.length()-1) == bit;
    }

    public static boolean isValidUserName(String value) {
        // 只能输入英文或汉字 如果只能是英文 ^[a-zA-Z][a-zA-Z ]*[a-zA-Z]$，汉字：^[\\u4e00-\\u9fa5]*$
        return isMatch("^[a-zA-Z][a-zA-Z ]*[a-zA-Z]$|^[\\u4e00-\\u9fa5]*$", value);
    }

    public static boolean isValidPassword(String value) {
        // 6~16位大小写字母，数字组成，并且必需包含字母和数字
        Pattern patternZ = Pattern.compile("[\\da-zA-Z]{6,16}");
        Pattern patternS = Pattern.compile(".*\\d.*");
        Pattern patternZM = Pattern.compile(".*[a-zA-Z].*");

        Matcher matZ = patternZ.matcher(value);
        Matcher matS = patternS.matcher(value);
        Matcher matZM = patternZM.matcher(value);
        // All three must hold: 6 to 16 characters made only of letters and digits, at least one
        // digit, and at least one letter. So "abc123" passes, while "abcdef" and "abc_123" fail.
        return matS.matches() && matZM.matches() && matZ.matches();
    }

    public static boolean isValidMobile(String value) {
        int length = 11;
        // Builds "^1\d{10}$", which means exactly 11 digits starting with 1.
        return isMatch("^1\\d{" + String.valueOf(length - 1) + "}$", value);
    }

    public static boolean isValidIdcard(String value) {
        String reg = "^\\d{15}$|^\\d{18}$|^\\d{17}[\\dXx]$";
        // Only the length and the character set are checked: 15 digits, 18 digits, or 17 digits
        // followed by X or x. No checksum or date is validated, and unlike the other checks this
        // does not go through isMatch.
        return Pattern.matches(reg, value);
    }
}
