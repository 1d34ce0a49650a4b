package com.zz.zero.common;

import com.zz.zero.model.ConfigPageModel;

import java.util.List;

/**
 * 常量类
 */
public class ZConst {
    public static final String K_APPID = "YOUR_APP_ID"; // APP标识码

    public static final String PRIVATE_AGREEMENT_URL = "https://www.app-download.example/h5/private-agreement.html"; // 隐私协议

    public static final String SERVICE_AGREEMENT_URL = "https://www.app-download.example/h5/service-agreement.html"; // 用户协议

    public static final String QUESTION_URL = "https://www.app-download.example/h5/question.html"; // 常见问题

    /**
     * Banner configs, cached for the whole process once loaded; null until then.
     */
    public static List<ConfigPageModel> configAddFriendPageModels;

    public static List<ConfigPageModel> configAddExigencyPageModels;
}
