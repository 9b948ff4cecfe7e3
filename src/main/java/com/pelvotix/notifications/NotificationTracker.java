package com.pelvotix.notifications;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The NotificationTracker is used to store information about what notifications are set.
 * References are kept through unique ids which are also used when creating the corresponding
 * notification information.
 *
 * Currently the storage itself is using the SharedPreferences system, which is not ideal for saving
 * large quantities of data.
 */
public class NotificationTracker {

    /**
     * The Android internal storage solution.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Uses the same preferences file as NotificationUserInfoStore. The two keep apart only by
     * using different keys.
     */
    public NotificationTracker(Context context) {

        this.sharedPreferences = context.getSharedPreferences("PelvotixNotificationsPrefsKey", Context.MODE_PRIVATE);

        Logger.log(LogLevel.Debug, "NotificationTracker: Created NotificationTracker, context " + context.toString());
    }

    /**
     * All the ids of the notifications in format <i>Android ID,Pelvotix UUID</i>.
     * @return A modifiable copy of the set of all ids, empty if none are stored.
     */
    private Set<String> getIds() {
        // Copied because the set returned by getStringSet must not be modified in place. Callers
        // change this copy and then pass it to save.
        return new HashSet<>(sharedPreferences.getStringSet("NotificationIdsKey_V2", new HashSet<String>()));
    }

    /**
     * Adding a notification into the tracker
     * @param notificationId The Android notification id
     * @param uuid UUID from Pelvotix backend
     */
    public void add(int notificationId, String uuid) {

        Set<String> ids = this.getIds();

        // Entries take the form "id,uuid": id 7 with uuid "abc" is stored as "7,abc". An identical
        // pair is never stored twice.
        String concatName = Integer.toString(notificationId) + "," + uuid;
        if (!ids.contains(concatName)) {
            ids.add(concatName);
            this.save(ids);
            Logger.log(LogLevel.Debug, "NotificationTracker: Adding id: " + concatName);
        }
    }

    /**
     * Removing a notification from the tracker.
     * @param notificationId The Android notification id
     * @param uuid UUID from Pelvotix backend
     */
    public void remove(int notificationId, String uuid) {

        Set<String> ids = this.getIds();

        String concatName = Integer.toString(notificationId) + "," + uuid;
        if (!ids.contains(concatName)) {
            Logger.log(LogLevel.Warning, "NotificationTracker: Trying to remove a notification that is not there: " + concatName);
        } else {
            Logger.log(LogLevel.Debug, "NotificationTracker: Removing id: " + concatName);
            ids.remove(concatName);
            this.save(ids);
        }
    }

    /**
     * Remove all notifications with specific Android id
     * @param notificationId The android notification id
     */
    public void remove(int notificationId) {

        Set<String> ids = this.getIds();

        String idStr = Integer.toString(notificationId);
        Iterator<String> iter = ids.iterator();
        while(iter.hasNext()){
            String elem = iter.next();
            // The part before the first comma is compared as a whole string. So id 7 matches
            // "7,abc" but not "70,abc", and every uuid stored under 7 is removed.
            String android_id = elem.split(",")[0];
            if (android_id.equals(idStr)) {
                Logger.log(LogLevel.Debug, "NotificationTracker: Removing id: " + elem);
                iter.remove();
            }
        }

        // Saves even when no entry matched.
        this.save(ids);
    }

    public void removeAll() {

        Set<String> ids = this.getIds();
        ids.clear();
        this.save(ids);
    }

    /**
     * @return all remote notifications that are currently scheduled, grouped by their
     *         Android notification id, in the following format
     *         [00001: [abdefg1,abcdefg2,...]],...]
     */
    public Map<String, ArrayList<String>> getAll() {
        Set<String> ids = getIds();
        // hashMap where keys are android notification ids and values are Pelvotix notification ids
        Map<String,ArrayList<String>> map = new HashMap<>();
        for (String elem: ids) {
            // split at the comma
            String[] pair = elem.split(",");
            // An entry without a comma is skipped. Since split drops trailing empty strings, "7,"
            // also yields one element and is skipped.
            if (pair.length < 2)
                continue; // this is an object with only android notification id - with no corresponding remote notifications, so we do not care about it
            String androidNotificationId = pair[0];
            if (!map.containsKey(androidNotificationId))
                map.put(androidNotificationId, new ArrayList<String>());
            ArrayList<String> keyedArray = map.get(androidNotificationId);
            // Only the text between the first and second comma is kept as the uuid.
            keyedArray.add(pair[1]);
        }
        return map;
    }

    /**
     * @param androidNotificationID The Android notification id
     * @return a list of strings, representing pelvotix uuids with that specific android notification id
     */
    public List<String> GetStoredUuids(int androidNotificationID){
        Set<String> ids = getIds();
        String idStr = Integer.toString(androidNotificationID);
        // uuids to return
        List<String> uuids = new ArrayList<>();
        for (String elem: ids) {
            // split at the comma
            String[] pair = elem.split(",");
            // Same rule as getAll: entries with no uuid part are left out. The result is empty,
            // not null, when nothing matches.
            if (pair[0].equals(idStr) && pair.length >= 2)
                uuids.add(pair[1]);
        }
        return uuids;
    }

    /**
     * Legacy ids
     * @return The stored legacy ids, or null if there are none.
     */
    public Set<String> getAllLegacyIds() {
        // The old key is read without the "_V2" suffix. Unlike getIds, this returns null rather
        // than an empty set when nothing is stored.
        return sharedPreferences.getStringSet("NotificationIdsKey", null);
    }

    public void removeAllLegacyIds() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("NotificationIdsKey");
        // commit writes synchronously, so the removal is on disk before this returns.
        editor.commit();
    }

    private void save(Set<String> ids) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet("NotificationIdsKey_V2", ids);
        // commit blocks until written, so an entry added just before the app stops is not lost.
        editor.commit();
    }
}
