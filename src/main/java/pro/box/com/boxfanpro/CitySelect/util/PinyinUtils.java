/*
 * Pinyin of Chinese city names, for sorting and grouping the city list.
 */
package pro.box.com.boxfanpro.CitySelect.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class PinyinUtils {

    /**
     * Names whose first characters the general reading gets wrong in a city name; they are
     * replaced by their pinyin before the rest is transliterated.
     */
    private static final String[][] CITY_READINGS = {
            {"长沙", "changsha"}, {"长春", "changchun"}, {"长治", "changzhi"}, {"长葛", "changge"},
            {"厦门", "xiamen"}, {"蚌埠", "bengbu"}, {"六安", "luan"}, {"佛山", "foshan"},
            {"番禺", "panyu"}, {"单县", "shanxian"}, {"乐清", "yueqing"}, {"东阿", "donge"},
    };

    private static Object transliterator;

    /**
     * The name's pinyin in lower case, without tones, spaces or apostrophes: "北京" gives
     * "beijing", "重庆" gives "chongqing". Letters and digits in the name stay as they are (lower
     * case). Below Android 10 there is no transliterator, and the name is only lower-cased.
     */
    public static String getPinYin(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String text = name.trim();
        for (String[] reading : CITY_READINGS) {
            if (text.startsWith(reading[0])) {
                text = reading[1] + text.substring(reading[0].length());
                break;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            text = transliterate(text);
        }
        StringBuilder builder = new StringBuilder();
        for (char c : text.toLowerCase(Locale.US).toCharArray()) {
            if (c == ' ' || c == '\'' || c == '-' || c == '·') {
                continue;
            }
            builder.append(c);
        }
        return builder.toString();
    }

    private static synchronized String transliterate(String text) {
        if (transliterator == null) {
            // Han to pinyin with tone marks, then the marks dropped: "北京" -> "bei jing".
            transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return ((android.icu.text.Transliterator) transliterator).transliterate(text);
    }
}
