/*
 * Static helpers for three jobs. The first is an upgrade step that, for installs whose recorded
 * last version is below 282, clears two directories and adds missing columns to memo_detail. The
 * second builds HTML for an entry from its title, four labelled fields and its content. The third
 * normalizes keys for matching. The HTML helpers pass text through handlerTag, so an empty title,
 * content or term becomes an empty string in the markup.
 */
package cn.telleto.android.digitize.tools;

import cn.telleto.android.digitize.inside.InsideData;

import com.welderex.log.api.WelderexLogApi;

import welderex.hub.AppSettings;
import welderex.hub.AppVersion;
import welderex.hub.DbUtils;
import welderex.hub.FileUtils;
import welderex.hub.HtmlUtils;
import welderex.hub.InsideEntry;
import welderex.hub.Logger;
import welderex.hub.MemoDatabase;
import welderex.hub.StringUtils;

import net.sqlcipher.database.SQLiteDatabase;

public class DigitizeTool {

    private static final String TAG = "DigitizeTool";

    /**
     * 删除无效文件
     */
    public static void deleteInvalidFile() {
        Logger.debug(TAG, "deleteInvalidFile");
        AppVersion.check();
        int lastVersion = AppSettings.getInstance().getLastVersion();
        // 旧版本：清理目录并补充 memo_detail 的列
        if (lastVersion < 282) {
            FileUtils.delete(FileUtils.getSoundDir());
            FileUtils.delete(FileUtils.getNumberDir());
            SQLiteDatabase db = MemoDatabase.getDatabase();
            if (db != null) {
                try {
                    if (!DbUtils.hasColumn(db, "memo_detail", "data")) {
                        String sql = "ALTER TABLE memo_detail ADD data TEXT;";// TEXT类型不用给size
                        Logger.debug(TAG, "[sql] " + sql);
                        db.execSQL(sql);
                    }
                    if (!DbUtils.hasColumn(db, "memo_detail", "type")) {
                        String sql = "ALTER TABLE memo_detail ADD type TEXT;";// TEXT类型不用给size
                        Logger.debug(TAG, "[sql] " + sql);
                        db.execSQL(sql);
                    }
                } catch (Exception e) {
                    WelderexLogApi.INSTANCE.exception(TAG, e);
                }
            }
        }

    }

    /**
     * isHead and isTail add a break before and after the block so that several entries can be
     * joined with spacing. The entry's insideData must be non-null, since its getters are called
     * directly.
     */
    public static String getEntryHtml(InsideEntry item, boolean isHead, boolean isTail) {
        StringBuffer buffer = new StringBuffer();
        if (isHead) {
            buffer.append("<br/>");
        }
        InsideData insideData = item.getInsideData();
        buffer.append(DigitizeTool.handlerTag(item.getTitle()));
        buffer.append("<br/>");
        buffer.append("<font color='#70EF08'>");
        buffer.append("【结构】");
        buffer.append("</font>");
        buffer.append(insideData.getStructure());
        buffer.append("<font color='#70EF08'>");
        buffer.append("【笔画】");
        buffer.append("</font>");
        buffer.append(insideData.getHuanum());
        buffer.append("<br/>");
        buffer.append("<font color='#70EF08'>");
        buffer.append("【五笔】");
        buffer.append("</font>");
        buffer.append(insideData.getWubi());
        buffer.append("<font color='#70EF08'>");
        buffer.append("【部首】");
        buffer.append("</font>");
        buffer.append(insideData.getBushou());
        // A newline is only whitespace in HTML; the br that follows makes the visible line break.
        buffer.append("\n");
        buffer.append("<br/>");
        buffer.append(DigitizeTool.handlerTag(item.getContent()));
        if (isTail) {
            buffer.append("<br/>");
        }
        return buffer.toString();
    }


    /**
     * 处理标签
     */
    public static String handlerTag(String text) {
        if (StringUtils.isEmpty(text)) {
            return "";
        }

        // Callers get "" both for empty input and for input that formatTags reduces to empty,
        // never the empty formatted value itself.
        text = HtmlUtils.formatTags(text);

        if (!StringUtils.isEmpty(text)) {
            return text;
        }

        return "";
    }


    /**
     * key转换为匹配key，只保留字母和数字
     */
    public static String updateSearchKey(String key) {
        // Character.isLetter accepts any Unicode letter, so "a-b 1" gives "ab1". Empty input
        // returns null, but input with no letters or digits, such as "--", returns "".
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (Character.isDigit(c) || Character.isLetter(c)) {
                b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * 获取发音key
     */
    public static String getSoundKey(String key) {
        return key;
    }

    /**
     * 联想释义的 html
     */
    public static String getSuggDefineHtml(String query, String term) {
        // query is not used; the result depends only on the term.
        return handlerTag(term);
    }
}
