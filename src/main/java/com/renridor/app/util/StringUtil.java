/*
 * Static helpers for Android screens: converting dp to pixels, null-or-empty checks and
 * comparisons, comma joining, a length check for phone numbers, password validation that reports
 * failures through ToastUtil, and masking of ID card numbers. The methods keep no state and can be
 * called in any order.
 */
package com.renridor.app.util;

import android.content.Context;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description:字符串工具
 */

public class StringUtil {

    public static int dip2px(Context context, float dpValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values; 3dp
        // at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);

    }

    public static boolean isEmpty(String str) {

        if (str == null || str.length() == 0)

            return true;

        else

            return false;

    }



    public static String getTrim(EditText editText) {

        return editText.getText().toString().trim();

    }



    public static boolean isEqual(String str1, String str2) {

        // Null and "" count as equal to each other here.
        if (isEmpty(str1)) {

            if (isEmpty(str2))

                return true;

            else

                return str2.equals(str1);

        } else {

            return str1.equals(str2);

        }

    }



    public static String join(String[] sArray) {

        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < sArray.length; i++) {

            stringBuffer.append(sArray[i]);

            // The separator goes only between elements, so {"a","b"} gives "a,b" and an empty
            // array gives "".
            if (i < sArray.length - 1) {

                stringBuffer.append(",");

            }

        }

        return stringBuffer.toString();

    }



    public static boolean isMobilePhone(String str) {

        if (isEmpty(str))

            return false;

        // Only the length is checked, so any 11-character string passes.
        if (str.length() == 11) {

            return true;

        } else {

            return false;

        }



    }

    // 密码校验
    public static boolean passwordValidate(String pwd, Context context) {
        if (pwd == null || pwd.length() == 0) {
            ToastUtil.show(context, "请输入密码");
            return false;
        }
        // All-digit and all-letter passwords are rejected first, so a password that passes needs a
        // mix of character kinds.
        Pattern p = Pattern.compile("^[0-9]*$");
        Matcher m = p.matcher(pwd);
        if (m.matches()) {
            ToastUtil.show(context, "密码请输入6-16位英文数字组合！");
            return false;
        }
        Pattern p1 = Pattern.compile("^[a-zA-Z]*$");
        Matcher m1 = p1.matcher(pwd);
        if (m1.matches()) {
            ToastUtil.show(context, "密码请输入6-16位英文数字组合！");
            return false;
        }
        // The password must be 6 to 16 characters long: "abc123" passes, "abc12" fails.
        Pattern p2 = Pattern.compile("^[_~!@#$%^&*()=+\\d\\w]{6,16}$");
        Matcher m2 = p2.matcher(pwd);
        if (m2.matches()) {
            return true;
        } else {
            ToastUtil.show(context, "密码请输入6-16位英文数字组合！");
        }
        return false;
    }

    private static String replaceAction(String text,String regex){
        return text.replaceAll(regex,"*");
    }

    //身份证号码 替换中间字符为*
    public static String idCardReplaceWithStar(String cardNo) {
        if (cardNo == null || cardNo.isEmpty()) {
            // Returns null, not "", for null or empty input.
            return null;
        }
        // Each digit with four digits on both sides becomes *, so an 18-digit number keeps its
        // first and last four digits.
        return replaceAction(cardNo, "(?<=\\d{4})\\d(?=\\d{4})");
    }

    public static String safeString(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }

    public interface InputTextListener {
        //获取输入框内容
        void onInputTextResult(String text);
    }
}
