/*
 * Keeps app settings in PreferencesUtils under fixed store and key names: the DHID, profile year,
 * month and day, user and login strings, time settings, a feedback score and on/off flags. Three
 * name maps use numeric string keys sorted high to low by the same comparator. "recent_search"
 * keys are insert times in milliseconds, so getRecentSearches lists newest first after
 * addRecentSearch has moved a repeated term to a fresh key and trimmed the map. "hot_search" keys
 * count down from 1000 to keep the given list order. The string getters pass "" as their default.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class ProfileStore {

    /**
     * 记录DHID
     */
    public static void setDhid(String dhid) {
        // The DHID shares the "kids" store with userInfo, auto_login and the time and flag
        // settings below.
        PreferencesUtils.putString("kids", "DHID", dhid);
    }

    /**
     * Year, month and day go to separate "profile" keys, so each setter updates one part and a
     * full date needs all three calls.
     */
    public static void setProfileYear(int year) {
        PreferencesUtils.putInt("profile", "year", year);
    }

    public static void setProfileMonth(int month) {
        PreferencesUtils.putInt("profile", "month", month);
    }

    public static void setProfileDay(int day) {
        PreferencesUtils.putInt("profile", "day", day);
    }


    public static ArrayList<String> getRecentSearches() {
        // Keys are millisecond timestamps stored as strings. The comparator parses them as Long,
        // so a non-numeric key throws NumberFormatException.
        Map<String, String> map = PreferencesUtils.getAllStrings("recent_search");
        // Stays null when the stored map is null or empty, so callers get null rather than an
        // empty list.
        ArrayList<String> list = null;
        if(map != null && !map.isEmpty()){
            // 按照时间倒序排序
            TreeMap<String,String> treeMap = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    Long l2 = Long.valueOf(s2);
                    Long l1 = Long.valueOf(s1);
                    return l2.compareTo(l1);
                }
            });
            // Inserting re-sorts the stored entries by numeric key value; two keys that parse to
            // the same number, such as "05" and "5", collapse into one entry.
            treeMap.putAll(map);
            list = new ArrayList<>();
            Set<Map.Entry<String, String>> entrySet = treeMap.entrySet();
            // Only values are collected, so the timestamps are dropped and list position alone
            // carries the order.
            for(Map.Entry<String, String> mapping: entrySet){
                list.add(mapping.getValue());
            }
        }
        return list;
    }

    public static void addRecentSearch(String value) {
        // The same descending timestamp order as getRecentSearches, so lastKey is always the
        // oldest entry.
        TreeMap<String,String> treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                Long l2 = Long.valueOf(s2);
                Long l1 = Long.valueOf(s1);
                return l2.compareTo(l1);
            }
        });
        Map<String, String> map = PreferencesUtils.getAllStrings("recent_search");
        // Same null-or-empty guard as getRecentSearches; with nothing stored the map starts empty
        // and the new term becomes its only entry.
        if(map != null && !map.isEmpty()){
            treeMap.putAll(map);
        }
        // 判断是否已经存在该搜索词汇
        if(treeMap.containsValue(value)){
            // Entries iterate newest first, so if duplicates exist only the newest copy is
            // removed. Example: {"300":"cat","200":"dog"} plus "dog" drops "200", then stores
            // "dog" under the current time.
            String key= null;
            for(Map.Entry<String,String> entry:treeMap.entrySet()){
                if(entry.getValue().equals(value)){
                    key = entry.getKey();
                    break;
                }
            }
            if(!TextUtils.isEmpty(key)){
                treeMap.remove(key);
            }
        }
        // Two adds in the same millisecond share a key, and the later value replaces the earlier.
        treeMap.put(String.valueOf(System.currentTimeMillis()), value);
        // 最多保存6个，超出时删除最早的一个
        if(treeMap.size() > 6){
            // Only one entry is dropped per call, so the cap of 6 holds only while the stored map
            // has at most 6 entries.
            treeMap.remove(treeMap.lastKey());
        }
        // Writes the merged, trimmed map back under "recent_search", the name getRecentSearches
        // reads.
        PreferencesUtils.putAllStrings("recent_search", treeMap);
    }

    public static void saveHotSearches(ArrayList<String> list) {
        TreeMap<String,String> treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                Long l2 = Long.valueOf(s2);
                Long l1 = Long.valueOf(s1);
                return l2.compareTo(l1);
            }
        });
        // list must not be null. Past index 1000 the keys go negative ("-1", "-2"), which still
        // parse and sort below earlier keys, so the order holds.
        for(int i = 0; i < list.size(); i++){
            // Keys "1000", "999", "998", ... make a newest-first read return the list in its given
            // order.
            treeMap.put(String.valueOf(1000 - i), list.get(i));
        }
        PreferencesUtils.putAllStrings("hot_search", treeMap);
    }


    public static boolean isNeedShare(String contentId) {
        // The "need_share" map is used as a set of content ids.
        Map<String, String> allStrings = PreferencesUtils.getAllStrings("need_share");
        // Only the key is checked; stored values are ignored.
        return allStrings.containsKey(contentId);
    }

    public static void setFeedbackScore(long score) {
        // The score goes to key "in_settings" in its own "feedback_score" store, not the "kids"
        // store.
        PreferencesUtils.putLong("feedback_score", "in_settings", score);
    }

    public static String getUserInfo() {
        return PreferencesUtils.getString("kids", "userInfo", "");
    }

    public static void setUserInfo(String data) {
        PreferencesUtils.putString("kids", "userInfo", data);
    }

    public static Boolean getProtocolAccepted() {
        return PreferencesUtils.getBoolean("kids", "protocol");
    }

    public static Boolean getAudioControl() {
        return PreferencesUtils.getBoolean("kids", "audio_control");
    }

    public static Boolean getProtectEye() {
        return PreferencesUtils.getBoolean("kids", "protect_eye");
    }

    public static String getForbidTime() {
        return PreferencesUtils.getString("kids", "forbid_time", "");
    }

    public static String getNightTime() {
        return PreferencesUtils.getString("kids", "night_time", "");
    }

    public static void setNightTime(String time) {
        PreferencesUtils.putString("kids", "night_time", time);
    }

    public static String getNoonTime() {
        return PreferencesUtils.getString("kids", "noon_time", "");
    }

    public static void setNoonTime(String time) {
        PreferencesUtils.putString("kids", "noon_time", time);
    }

    public static void setForbidTimestamp(long time) {
        // The long timestamp has its own key, separate from the forbid_time string read by
        // getForbidTime.
        PreferencesUtils.putLong("kids", "forbid_timestamp", time);
    }

    public static String getAutoLoginInfo() {
        return PreferencesUtils.getString("kids", "auto_login", "");
    }

    public static void saveAutoLoginInfo(String info) {
        PreferencesUtils.putString("kids", "auto_login", info);
    }

    public static void setAlreadyWatch(int time) {
        PreferencesUtils.putInt("kids", "already_watch", time);
    }
}
