/*
 * Builds fresh parameter maps for the HashMap-taking ApiService calls, each holding two keys; for
 * example getList(2, 20) gives page=2 and pageNum=20 for the query string of ApiService.getList.
 */
package com.zz.zero.http.helper;

import java.util.HashMap;

public class Mobile {
    public static HashMap<String, Object> userLogin(String p1, String p2) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("params1", p1);
        map.put("params2", p2);

        return map;
    }

    public static HashMap<String, Object> commonParamsMap(String username,String password) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);

        return map;
    }

    public static HashMap<String, Object> getList(int page,int pageNum) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageNum", pageNum);

        return map;
    }
}
