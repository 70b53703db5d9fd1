/*
 * Parses the query part of a URL string into a key-to-value map: extractQuery takes the text after
 * the first '?', and parseParams splits it on '&' and then on '='.
 */
package com.belbetro.jianai.utils;

import java.util.HashMap;
import java.util.Map;

public class UrlParams {
    private static String extractQuery(String strURL) {
        strURL = strURL.trim();
        String[] arrTemp = strURL.split("[?]");
        // A URL with no '?', or of only one character, gives null, which parseParams turns into an
        // empty map; any text after a second '?' is dropped.
        if(strURL.length() > 1){
            if(arrTemp.length > 1){
                if(arrTemp[1] != null){
                    return arrTemp[1];
                }
            }
        }

        return null;
    }

    public static Map<String, String> parseParams(String URL) {

        Map<String, String> mapRequest = new HashMap<String,String>();

        String[] arrSplit = null;

        String strUrlParam = extractQuery(URL);
        if(strUrlParam == null){
            return mapRequest;
        }
        //每个键值为一组
        arrSplit = strUrlParam.split("[&]");
        for(String strSplit : arrSplit){
            String[] arrSplitEqual = null;
            // Example: "x=1&y&k=a=b&=2" gives x=1, y="", k=a (anything after a second '=' is not
            // kept) and an empty key mapped to 2; empty segments from "&&" are skipped, and a
            // repeated key keeps its last value.
            arrSplitEqual = strSplit.split("[=]");

            //解析出键值
            if(arrSplitEqual.length > 1){
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            }else{
                if(!"".equals(arrSplitEqual[0])){
                    //只有参数没有值，值设为空字符串
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }
}
