/*
 * Chooses a default plain 9-point font for the current locale. A static block collects the
 * installed font family names once, leaving out the Java logical families. The constructor then
 * resolves one font for each of five locales by taking the first candidate name that is installed.
 * getValue looks up the current locale and resolves the fallback list at call time for any locale
 * without an entry.
 */
package com.fr.general;

import com.fr.general.locale.LocaleMark;
import com.fr.stable.os.OperatingSystem;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FontMark implements LocaleMark<FRFont> {

    private static final float DEFAULT_PT_SIZE = 9;

    /**
     * Filled once when the class loads. If it stays empty, every candidate list resolves to its
     * last name.
     */
    private static final Set<String> INSTALLED_FONTS = new HashSet<String>();
    // PLS Do not delete Arial as the last one!!!
    private static final String[] FINAL_FONTS = {"Microsoft Sans Serif", "Arial"};
    private static final Set<String> FILTER_FONTS = new HashSet<String>(Arrays.asList("serif", "sansserif", "monospaced", "dialog", "dialoginput"));

    static {
        GraphicsEnvironment e = GraphicsEnvironment.getLocalGraphicsEnvironment();
        if (e != null) {
            for (String name : e.getAvailableFontFamilyNames()) {
                // Names are lowercased before the check, so logical families such as Serif or
                // Dialog never count as installed.
                if (!FILTER_FONTS.contains(name.toLowerCase())) {
                    INSTALLED_FONTS.add(name);
                }
            }
        }
    }

    private Map<Locale, FRFont> map = new HashMap<Locale, FRFont>();

    public FontMark() {
        if (OperatingSystem.isMacos()) {
            map.put(Locale.CHINA, checkFont(new String[]{"SimSun"}));
            map.put(Locale.TAIWAN, checkFont(new String[]{"Arial", "PT Sans"}));
            map.put(Locale.JAPAN, checkFont(new String[]{"Hiragino Mincho ProN", "Yu Gothic"}));
            map.put(Locale.US, checkFont(new String[]{"Arial", "PT Sans"}));
            map.put(Locale.KOREA, checkFont(new String[]{"AppleMyungjo", "AppleGothic"}));
        } else {
            map.put(Locale.CHINA, checkFont(new String[]{"SimSun"}));
            map.put(Locale.TAIWAN, checkFont(new String[]{"微软正黑体", "Microsoft JhengHei", "新细明体", "PMingLiU"}));
            map.put(Locale.JAPAN, checkFont(new String[]{"Meiryo UI", "Yu Gothic"}));
            map.put(Locale.US, checkFont(new String[]{"Arial", "Times New Roman"}));
            map.put(Locale.KOREA, checkFont(new String[]{"Malgun Gothic", "Gulim"}));
        }
    }

    private FRFont checkFont(String[] fonts) {
        for (String font : fonts) {
            FRFont frFont = FRFont.getInstance(font, Font.PLAIN, DEFAULT_PT_SIZE);
            // The test uses the family reported by the created FRFont, not the requested string.
            if (INSTALLED_FONTS.contains(frFont.getFamily())) {
                return frFont;
            }
        }

        // If no candidate is installed, the last name is used anyway. For example, on a non-macOS
        // host with no Taiwan candidate installed, the result is PMingLiU.
        return FRFont.getInstance(fonts[fonts.length - 1], Font.PLAIN, DEFAULT_PT_SIZE);
    }

    @Override
    public FRFont getValue() {
        FRFont font = map.get(GeneralContext.getLocale());
        // A locale outside the map, such as Germany, gets Microsoft Sans Serif if it is installed,
        // else Arial.
        if (font == null) {
            font = checkFont(FINAL_FONTS);
        }
        return font;
    }
}
