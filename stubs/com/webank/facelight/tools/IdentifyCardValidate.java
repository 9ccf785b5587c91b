// Stand-in for the face-verification SDK's ID-number validator: the 18-digit resident ID number
// (GB 11643): 17 digits with a real birth date, then the ISO 7064 MOD 11-2 check character.
package com.webank.facelight.tools;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class IdentifyCardValidate {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    /** Returns the number itself when it is valid, otherwise a message saying what is wrong. */
    public static String validate_effective(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return "身份证号码长度应为18位";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = idCard.charAt(i);
            if (c < '0' || c > '9') {
                return "身份证号码前17位应为数字";
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        Calendar birth = new GregorianCalendar();
        birth.setLenient(false);
        birth.clear();
        try {
            birth.set(Integer.parseInt(idCard.substring(6, 10)),
                    Integer.parseInt(idCard.substring(10, 12)) - 1,
                    Integer.parseInt(idCard.substring(12, 14)));
            birth.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return "身份证号码出生日期无效";
        }
        if (birth.get(Calendar.YEAR) < 1900 || birth.after(Calendar.getInstance())) {
            return "身份证号码出生日期无效";
        }
        if (idCard.charAt(17) != CHECK_CHARS.charAt(sum % 11)) {
            return "身份证号码校验位错误";
        }
        return idCard;
    }
}
