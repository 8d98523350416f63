package oms.mmc.viewpaper.model;

import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The recommended app of the guide's ad page, read from GuideConfig's json data.
 */
public class GuideModel {

    private String appName;
    private String appurl;
    private String appVersion;
    private String imgUrl;
    private Drawable drawableLogo;

    /**
     * The first app in the json array whose "showtype" is the given type, or null when none is.
     */
    public static GuideModel newIntance(String jsonData, int showType) {
        JSONArray array = JSON.parseArray(jsonData);
        for (int i = 0; i < array.size(); i++) {
            JSONObject json = array.getJSONObject(i);
            if (String.valueOf(showType).equals(json.getString("showtype"))) {
                GuideModel model = new GuideModel();
                model.appName = json.getString("appname");
                model.appurl = json.getString("appurl");
                model.appVersion = json.getString("appversion");
                model.imgUrl = json.getString("imgurl");
                return model;
            }
        }
        return null;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppurl() {
        return appurl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Drawable getDrawableLogo() {
        return drawableLogo;
    }

    public void setDrawableLogo(Drawable drawableLogo) {
        this.drawableLogo = drawableLogo;
    }
}
