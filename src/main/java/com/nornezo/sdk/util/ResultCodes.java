/*
 * Each static method tests a result-code string against one fixed set of literals, calling equals
 * on the literal so a null code gives false. A method is named after the first code in its set;
 * repeated literals in a set don't change the result.
 */
package com.nornezo.sdk.util;

/**
 * 判断结果码是否属于某一组
 */
public class ResultCodes {

    /**
     * Matches the five codes 1004080 through 1004084.
     */
    public static boolean isCodeGroup1004080(String code){
        return "1004080".equals(code) || "1004081".equals(code) || "1004082".equals(code) || "1004083".equals(code) || "1004084".equals(code);
    }


    /**
     * Matches the five codes 1004132 through 1004136.
     */
    public static boolean isCodeGroup1004132(String code){
        return "1004132".equals(code) || "1004133".equals(code) || "1004134".equals(code) || "1004135".equals(code) || "1004136".equals(code);
    }


    /**
     * Matches 1004048, 1004044 to 1004046 and 1002161 to 1002162.
     */
    public static boolean isCodeGroup1004048(String code){
        return "1004048".equals(code) || "1002161".equals(code) || "1002162".equals(code) || "1004044".equals(code) || "1004045".equals(code) || "1004046".equals(code);
    }


    public static boolean isCodeGroup1002221(String code){
        // 1002217 appears twice, so three distinct codes match: 1002221, 1002217 and 1002218.
        return "1002221".equals(code) || "1002217".equals(code) || "1002218".equals(code) || "1002217".equals(code);
    }


    public static boolean isCodeGroup1002185(String code){
        // Matches 1002185 plus the run 1002176 through 1002181.
        return "1002185".equals(code) || "1002179".equals(code) || "1002176".equals(code) || "1002178".equals(code) || "1002180".equals(code) || "1002177".equals(code) || "1002181".equals(code);
    }



    public static boolean isCodeGroup1002132(String code){
        // 1002131 appears three times, so five distinct codes match.
        return "1002132".equals(code) || "1002138".equals(code) || "1002140".equals(code) || "1002131".equals(code) || "1002131".equals(code)
                || "1002131".equals(code) || "1002133".equals(code);
    }



    public static boolean isCodeGroup1002107(String code){
        // Matches the seven codes 1002106 through 1002112.
        return "1002107".equals(code) || "1002106".equals(code) || "1002108".equals(code) || "1002110".equals(code) || "1002109".equals(code)
                || "1002111".equals(code) || "1002112".equals(code);
    }



    public static boolean isCodeGroup1002147(String code){
        // Matches eight codes, including the run 1003957 through 1003960 and 1004111.
        return "1002147".equals(code) || "1003957".equals(code) || "1003958".equals(code) || "1003959".equals(code) || "1003960".equals(code) || "1002143".equals(code) || "1002148".equals(code)
                || "1004111".equals(code);
    }


    public static boolean isCodeGroup1002123(String code){
        // Matches 1002123 to 1002125 plus 1004043.
        return "1002123".equals(code) || "1002124".equals(code) || "1004043".equals(code) || "1002125".equals(code) ;
    }


    public static boolean isCodeGroup1002168(String code){
        // Matches 1002168 and 1002164 through 1002166.
        return "1002168".equals(code) || "1002164".equals(code) || "1002165".equals(code) || "1002166".equals(code);
    }

    public static boolean isCodeGroup1002700(String code){
        // Matches 1002692 to 1002695, 1002700, 1002701 and 1002704.
        return "1002700".equals(code) || "1002701".equals(code) || "1002693".equals(code) || "1002692".equals(code)
                || "1002694".equals(code) || "1002695".equals(code) || "1002704".equals(code) ;
    }
}
