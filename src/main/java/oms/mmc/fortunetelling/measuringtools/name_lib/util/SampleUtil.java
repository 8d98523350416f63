/*
 * Builds fixed sample UserInfo records, a new instance on each call: jiemingSample fills surname,
 * given name, birth text, birth timestamp and sex, while qimingSample leaves the given name unset
 * and sets num to 2 instead.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.util;

import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;

/**
 * 样本数据
 */
public class SampleUtil {
    public static UserInfo jiemingSample(){
        UserInfo userInfo = new UserInfo();

        userInfo.setFamilyText("刘");
        userInfo.setGivenText("德华");
        userInfo.setBirthText("農曆 2016年二月初八辰時");
        userInfo.setBirth(1458126000012L);
        userInfo.setSex(1);

        return userInfo;
    }

    public static UserInfo qimingSample(){
        UserInfo userInfo = new UserInfo();

        userInfo.setFamilyText("刘");
        userInfo.setBirthText("農曆 2016年二月初八辰時");
        userInfo.setBirth(1458126000012L);
        userInfo.setSex(1);
        userInfo.setNum(2);

        return userInfo;
    }
}
