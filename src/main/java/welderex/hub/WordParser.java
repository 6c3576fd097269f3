/*
 * Parses JSON server replies into result codes or Word objects, storing server-sent values in
 * AppSettings as a side effect. Each method reads the reply's status and, for a success status,
 * asks SnValidator to accept the reply's sn before going on. parseSyncResult, and parseWord with
 * detail, also store starttime and endtime, converted from seconds to milliseconds. Exceptions
 * escaping the parsing are logged and mapped to the method's failure value rather than thrown.
 */
package welderex.hub;

import cn.telleto.android.digitize.dictionary.Word;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;
import org.json.JSONTokener;

public class WordParser {

	public static final String TAG = "WordParser";

	/**
	 * These status strings are success values that need the sn check; status 2 is not among them,
	 * so it skips the check.
	 */
	private static boolean isSuccessStatus(String status) {
		return "0".equals(status) || "3".equals(status) || "4".equals(status)
				|| "5".equals(status);
	}

	/**
	 * Returns 1 for status 0, 3 for status 2 and 2 otherwise. It also returns 2 for empty input, a
	 * rejected sn or any exception, so status 3 with an accepted sn yields 2 but still stores the
	 * times.
	 */
	public static int parseSyncResult(String retStr) {
		try {
			if (StringUtils.isEmpty(retStr)) {
				return 2;
			}

			int ret = 2;

			// A reply that is a JSON array or plain value fails this cast, and the outer catch
			// turns that into 2.
			JSONObject jsonData = (JSONObject) new JSONTokener(retStr)
					.nextValue();

			String status = JsonUtils.getString(jsonData, "status");
			if ("0".equals(status)) {
				ret = 1;
			} else if ("2".equals(status)) {
				ret = 3;
			}
			if (isSuccessStatus(status)) {
				long curSn = -1L;
				if (jsonData.has("sn")) {
					try {
						curSn = Long.parseLong(JsonUtils.getString(jsonData, "sn"));
						Logger.debug(TAG, "retSn = " + curSn);
					} catch (NumberFormatException e) {
						Logger.error(TAG, e);
					}
				}
				// A missing or unparsable sn leaves curSn at -1, which is passed to the validator
				// as is. A rejection returns before any time is stored.
				if (!SnValidator.getInstance().isValidSn(curSn, 1)) {
					return 2;
				}
			}
			if (jsonData.has("starttime")) {
				try {
					// Seconds become milliseconds, so 60 is stored as 60000. A bad number is
					// logged and only that field is skipped; endtime is still read.
					long time = (Long.parseLong(JsonUtils.getString(jsonData,
							"starttime"))) * 1000;
					Logger.debug(TAG, "starttime = " + time
							+ " , " + LocaleTag.formatTime(time, null));
					AppSettings.getInstance().setStartTime(time);
				} catch (NumberFormatException e) {
					Logger.error(TAG, e);
				}
			}
			if (jsonData.has("endtime")) {
				try {
					long time2 = (Long.parseLong(JsonUtils.getString(jsonData,
							"endtime"))) * 1000;
					Logger.debug(TAG, "endtime = " + time2
							+ " , " + LocaleTag.formatTime(time2, null));
					AppSettings.getInstance().setEndTime(time2);
				} catch (NumberFormatException e) {
					Logger.error(TAG, e);
				}
			}

			return ret;
		} catch (Exception e) {
			Logger.error(TAG, e);
			return 2;
		}
	}

	/**
	 * Returns 0 for status 0, 2 for status 2 and 1 otherwise. It also returns 1 for empty input, a
	 * rejected sn or any exception, checks sn with kind 2 instead of 1, and changes no settings.
	 */
	public static int parseCheckResult(String retStr) {
		try {
			if (StringUtils.isEmpty(retStr)) {
				return 1;
			}

			JSONObject jsonData = (JSONObject) new JSONTokener(retStr)
					.nextValue();

			String status = JsonUtils.getString(jsonData, "status");
			int ret = 1;
			if ("0".equals(status)) {
				ret = 0;
			} else if ("2".equals(status)) {
				ret = 2;
			}
			if (isSuccessStatus(status)) {
				long curSn = -1L;
				if (jsonData.has("sn")) {
					try {
						curSn = Long.parseLong(JsonUtils.getString(jsonData, "sn"));
						Logger.debug(TAG, "retSn = " + curSn);
					} catch (NumberFormatException e) {
						Logger.error(TAG, e);
					}
				}
				if (!SnValidator.getInstance().isValidSn(curSn, 2)) {
					return 1;
				}
			}

			return ret;
		} catch (Exception e) {
			Logger.error(TAG, e);
			return 1;
		}
	}

	/**
	 * Returns null for empty text, a rejected sn or any exception; otherwise it returns a Word,
	 * filled only when the reply signals success.
	 */
	public static Word parseWord(final String text, final boolean needDetail,
			String dsec) {
		try {
			if (StringUtils.isEmpty(text)) {
				return null;
			}
			JSONObject jsonData = (JSONObject) new JSONTokener(text)
					.nextValue();
			Word word = new Word();

			String stateStr;
			// With a state field, only state 1 sets the word status to 0, and other values leave
			// it unset. Without state, status is copied as is. stateStr keeps the raw value for
			// the checks below.
			if (jsonData.has("state")) {
				stateStr = JsonUtils.getString(jsonData, "state");
				if (!StringUtils.isEmpty(stateStr)) {
					if (stateStr.equals("1")) {
						word.setStatus("0");
					}
				}
			} else {
				stateStr = JsonUtils.getString(jsonData, "status");
				word.setStatus(stateStr);
			}

			if (needDetail) {
				// State 1 is not a success value here, so replies that use state skip the sn check
				// unless the state is 0, 3, 4 or 5.
				if (isSuccessStatus(stateStr)) {
					long curSn = -1L;
					if (jsonData.has("sn")) {
						try {
							curSn = Long
									.parseLong(JsonUtils.getString(jsonData, "sn"));
							Logger.debug(TAG, "retSn = " + curSn);
						} catch (NumberFormatException e) {
							Logger.error(TAG, e);
							curSn = -1L;
						}
					}
					if (!SnValidator
							.getInstance().isValidSn(curSn, 1)) {
						return null;
					}
				}
				// Stores the validity window in milliseconds, then two day counts and the cert.
				// Each bad number is logged, and only that field is skipped.
				AppSettings settings = AppSettings.getInstance();
				if (jsonData.has("starttime")) {
					try {
						long time = (Long.parseLong(JsonUtils.getString(jsonData,
								"starttime"))) * 1000;
						Logger.debug(TAG, "starttime = " + time
								+ " , " + LocaleTag.formatTime(time, null));
						settings.setStartTime(time);
					} catch (NumberFormatException e) {
						Logger.error(TAG, e);
					}
				}
				if (jsonData.has("endtime")) {
					try {
						long time2 = (Long.parseLong(JsonUtils.getString(jsonData,
								"endtime"))) * 1000;
						Logger.debug(TAG, "endtime = " + time2
								+ " , " + LocaleTag.formatTime(time2, null));
						settings.setEndTime(time2);
					} catch (NumberFormatException e) {
						Logger.error(TAG, e);
					}
				}
				if (jsonData.has("exp_in_day_count")) {
					try {
						int count = Integer.parseInt(JsonUtils.getString(jsonData,
								"exp_in_day_count"));
						Logger.debug(TAG, "exp_in_day_count = " + count);
						settings.setExpInDayCount(count);
					} catch (NumberFormatException e) {
						Logger.error(TAG, e);
					}
				}
				if (jsonData.has("exp_out_day_count")) {
					try {
						int count = Integer.parseInt(JsonUtils.getString(jsonData,
								"exp_out_day_count"));
						Logger.debug(TAG, "exp_out_day_count = " + count);
						settings.setExpOutDayCount(count);
					} catch (NumberFormatException e) {
						Logger.error(TAG, e);
					}
				}
				if (jsonData.has("cert")) {
					try {
						CertManager.saveCert(JsonUtils.getString(jsonData, "cert"));
					} catch (NumberFormatException e) {
						Logger.error(TAG, e);
					}
				}
			} else {
				// Without needDetail, the reply is treated as status 0, so its word fields are
				// always read and nothing is validated or stored.
				word.setStatus("0");
				stateStr = "0";
			}

			// Fields are read for status 0, or for state 1 in replies that use state. Any other
			// reply returns a Word carrying only its status.
			if ("0".equals(stateStr)
					|| (jsonData.has("state") && stateStr.equals("1"))) {
				word.setKey(JsonUtils.getString(jsonData, "key"));
				word.setUwid(JsonUtils.getString(jsonData, "uwid"));
				word.setDataVer(JsonUtils.getString(jsonData, "ts"));
				word.setType(JsonUtils.getString(jsonData, "type"));
				word.setPreWid(JsonUtils.getString(jsonData, "prev"));
				word.setNextWid(JsonUtils.getString(jsonData, "next"));
				word.setParentId(JsonUtils.getString(jsonData, "parentID"));

				// Without a nested detail object the root object holds the word data
				JSONObject json = jsonData;
				// detail takes precedence over json. With needDetail and neither present, json
				// becomes null, so no word data, dsec or default type is set.
				if (jsonData.has("detail")) {
					json = JsonUtils
							.getJSONObject(jsonData, "detail");
				} else if (jsonData.has("json")) {
					json = JsonUtils
							.getJSONObject(jsonData, "json");
				} else if (needDetail) {
					json = null;
				}
				if (json != null) {
					// Top-level values win: the nested object only fills fields that are still
					// empty, and type falls back to "word" when both lack it.
					if (StringUtils.isEmpty(word.getKey())) {
						word.setKey(JsonUtils.getString(json, "key"));
					}
					if (StringUtils.isEmpty(word.getUwid())) {
						word.setUwid(JsonUtils.getString(json, "uwid"));
					}
					if (StringUtils.isEmpty(word.getPreWid())) {
						word.setPreWid(JsonUtils.getString(json,
								"prev"));
					}
					if (StringUtils.isEmpty(word.getNextWid())) {
						word.setNextWid(JsonUtils.getString(json,
								"next"));
					}
					if (StringUtils.isEmpty(word.getType())) {
						word.setType(JsonUtils.getString(json, "type"));
					}
					if (StringUtils.isEmpty(word.getParentId())) {
						word.setParentId(JsonUtils.getString(json,
								"parentID"));
					}
					if (StringUtils.isEmpty(word.getType())) {
						word.setType("word");
					}
					word.setDsec(dsec);
					word.setWordData(json.toString());
				}

				if (needDetail) {
					try {
						// The whole reply text, not just the nested object, is kept as UTF-8
						// bytes; the platform charset is used only if UTF-8 is unsupported.
						word.setData(text.getBytes("UTF-8"));
					} catch (UnsupportedEncodingException e) {
						word.setData(text.getBytes());
					}
				}
			}
			return word;
		} catch (Exception e) {
			Logger.error(TAG, e);
			return null;
		}
	}
}
