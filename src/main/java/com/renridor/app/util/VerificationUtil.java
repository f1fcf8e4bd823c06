package com.renridor.app.util;

import android.content.Context;

import com.renridor.app.customview.LogoutDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerificationUtil {

    //邮箱验证
    // 字符串判断，正则表达式验证邮箱
    // 输入的字符串为邮箱
    public static boolean isEmail(String strEmail) {
        // strEmail must not be null, since equals() on null throws.
        if (strEmail.equals("")) {
            return false;
        }

        // The last label must be 2 or more letters or digits (the group of 2 to 4 may repeat).
        // matches() tests the whole string.
        String strPattern = "^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$";
        Pattern p = Pattern.compile(strPattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(strEmail);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }

    }
    //QQ验证
    public static boolean isQQ(String strQQ){
        if(strQQ.equals("")){
            return false;
        }
        // 5 to 15 digits with no leading zero. For example, "123456789" passes.
        String strPattern = "[1-9][0-9]{4,14}";
        Pattern p = Pattern.compile(strPattern, Pattern.CASE_INSENSITIVE);
        Matcher m= p.matcher(strQQ);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasThirdPay(Context context) {
        // True only when ipsAcctNo is non-empty, equals ipsAcctName, and auditStat is "S". With no
        // account number, or one that differs from the name, and no auditStat, the dialog opens.
        if (!"".equals(PreferenceUtil.readString(context,"user_info","ipsAcctNo"))&&PreferenceUtil.readString(context,"user_info","ipsAcctNo")!=null&&(PreferenceUtil.readString(context,"user_info","ipsAcctNo")).equals((PreferenceUtil.readString(context,"user_info","ipsAcctName")))&&"S".equals((PreferenceUtil.readString(context,"user_info","auditStat")))){
            return true;
        }else if ((StringUtil.isEmpty(PreferenceUtil.readString(context,"user_info","ipsAcctNo"))||!PreferenceUtil.readString(context,"user_info","ipsAcctNo").equals(PreferenceUtil.readString(context,"user_info","ipsAcctName")))&&PreferenceUtil.readString(context,"user_info","auditStat")==null){
            final LogoutDialog mDialog;
            mDialog = new LogoutDialog(context, "请到电脑端进行银行存管开户!");
            mDialog.show();
            mDialog.setClicklistener(new LogoutDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    mDialog.dismiss();
                }

                @Override
                public void doCancel() {
                    mDialog.dismiss();
                }
            });
            return  false;
        }
        return false;
    }

    public static void main(String[] args) {
        String QQ = "123456789";
        System.out.println(isQQ(QQ));
    }

}
