package oms.mmc.fortunetelling.measuringtools.name_lib;

import com.activeandroid.ActiveAndroid;

import oms.mmc.app.MMCApplication;
import oms.mmc.viewpaper.model.GuideConfig;

/**
 * Opens the database of history, collect and pay rows and sets up the first-start guide.
 */
public class NameApplication extends MMCApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);

        GuideConfig guideConfig = GuideConfig.getIntance();
        guideConfig.setGuideImage(new int[]{R.drawable.name_guide_1, R.drawable.name_guide_2, R.drawable.name_guide_3});
        // The recommended-app page goes in before the last guide page where Wi-Fi is available.
        guideConfig.setIsLoadGuide(true);
    }
}
