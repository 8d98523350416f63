// Stand-in for the maker's Chinese script converter (library not available here): traditional to
// simplified through opencc4j.
package oms.mmc.util;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public final class FontConversion {

    private FontConversion() {
    }

    public static String complToSimple(String text) {
        return ZhConverterUtil.toSimple(text);
    }
}
