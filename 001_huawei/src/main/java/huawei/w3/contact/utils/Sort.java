package huawei.w3.contact.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Alphabetical grouping of names: Chinese characters are spelled in pinyin, and each name falls
 * under the letter its spelling starts with, "A" to "Z", or "#" for anything else (digits,
 * symbols, empty names). "#" comes last.
 */
public class Sort {

    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private static Sort instance;

    private final Map<String, Integer> letterIndexs;
    private Transliterator transliterator;

    private Sort() {
        Map<String, Integer> indexs = new HashMap<String, Integer>();
        for (int i = 0; i < LETTERS.length; i++) {
            indexs.put(LETTERS[i], i);
        }
        letterIndexs = Collections.unmodifiableMap(indexs);
    }

    public static synchronized Sort getInstance() {
        if (instance == null) {
            instance = new Sort();
        }
        return instance;
    }

    /** The group letters in display order. */
    public String[] getLetters() {
        return LETTERS.clone();
    }

    /** Letter to its position in {@link #getLetters()}. */
    public Map<String, Integer> getLetterIndexs() {
        return letterIndexs;
    }

    /** Position of the letter; unknown letters get the position of "#". */
    public int getLetterIndex(String letter) {
        Integer index = letter == null ? null : letterIndexs.get(letter.toUpperCase(Locale.getDefault()));
        return index == null ? letterIndexs.get("#") : index;
    }

    /**
     * Full spelling in lower case without spaces, e.g. "张三" gives "zhangsan"; null gives "".
     */
    public String getAllSpelling(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return toLatin(name).replace(" ", "");
    }

    /**
     * First letter of the name's spelling in lower case, e.g. "张三" gives "z"; "#" when the name is
     * empty.
     */
    public String getPinYinHeadChar(String name) {
        String spelling = getAllSpelling(name == null ? null : name.trim());
        return spelling.length() == 0 ? "#" : spelling.substring(0, 1);
    }

    private synchronized String toLatin(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Lower");
        }
        return transliterator.transliterate(text);
    }
}
