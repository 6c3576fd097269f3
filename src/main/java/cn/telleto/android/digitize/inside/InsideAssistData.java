package cn.telleto.android.digitize.inside;

/**
 * Assist data of an entry; LocalDictParser.parseAssistData gives none yet.
 */
public class InsideAssistData {
}
