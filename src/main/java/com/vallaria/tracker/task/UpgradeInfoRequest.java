/*
 * Asks the server for the newest upgrade package and keeps the upgrade table in line with the
 * answer. send runs synchronously through RequestQueue.execute, which calls getBody and getUrl and
 * then onResult. When the offered version differs from the installed one, onResult saves,
 * refreshes or replaces the stored row and submits an UpgradeTask for it.
 */
package com.vallaria.tracker.task;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

import com.vallaria.tracker.net.HttpRequest;
import com.vallaria.tracker.net.RequestQueue;
import com.vallaria.tracker.net.ResultCode;
import com.vallaria.tracker.storage.Prefs;
import com.vallaria.tracker.storage.UpgradeInfo;
import com.vallaria.tracker.storage.UpgradeTable;
import com.vallaria.util.AppInfo;
import com.vallaria.util.StringCipher;
import com.vallaria.util.StringUtils;

class UpgradeInfoRequest implements HttpRequest {
    final UpgradeCheckTask task;
    private UpgradeInfo stored;
    private int versionCode; // the current version

    public UpgradeInfoRequest(UpgradeCheckTask task,UpgradeInfo stored) {
        this.task = task;
        this.stored = stored;
        // Read once, so getBody, parse and onResult compare against the same installed version.
        this.versionCode = AppInfo.getVersionCode(task.androidContext);
    }

    /**
     * Other fields keep their defaults when vercode equals the installed one; any JSON error
     * yields emptyInfo, whose matching vercode makes onResult ignore the reply.
     */
    private UpgradeInfo parse(JSONObject jsonData) {
        UpgradeInfo info = new UpgradeInfo();
        try {
            info.verCode = jsonData.getInt("vercode");
            // the other fields are only read when the version code differs
            if (info.verCode != versionCode) {
                info.md5 = jsonData.getString("md5");
                info.verName = jsonData.getString("vername");
                info.date = jsonData.getLong("date");
                info.size = jsonData.getInt("size");
            }
        } catch (JSONException e) {
            TrackerLog.error(task.name, "unpack", e);
            info = emptyInfo();
        }
        return info;
    }

    /**
     * The new row has no file path or blocks; a failed insert leaves id at -1, which keeps
     * onResult from starting an UpgradeTask.
     */
    private void save(UpgradeInfo item) {
        ContentValues values = new ContentValues();
        values.put(UpgradeTable.COLUMN_VER_CODE, item.verCode);
        values.put(UpgradeTable.COLUMN_VER_NAME, item.verName);
        values.put(UpgradeTable.COLUMN_MD5, item.md5);
        values.put(UpgradeTable.COLUMN_SIZE, item.size);
        values.put(UpgradeTable.COLUMN_DATE, item.date);
        values.put(UpgradeTable.COLUMN_INFO_TIME, item.infoTime);
        item.id = (int) UpgradeTable.insert(task.database, values);
        if (item.id == -1) {
            TrackerLog.error(task.name, "can not save upgrade item");
        }
    }

    /**
     * id, file path and blocks come from the old row, so the UpgradeTask receives what is already
     * stored.
     */
    private void refresh(UpgradeInfo item, UpgradeInfo oldItem) {
        ContentValues values = new ContentValues();
        //verCode,verName,md5,size,date is same, need refresh infoTime
        values.put(UpgradeTable.COLUMN_INFO_TIME, item.infoTime);
        item.blocks = oldItem.blocks;
        item.filePath = oldItem.filePath;
        item.id = oldItem.id;
        String filter = "_id=?";
        String[] args = new String[]{String.valueOf(item.id)};
        UpgradeTable.update(task.database, values, filter, args);
    }

    private UpgradeInfo emptyInfo() {
        UpgradeInfo item = new UpgradeInfo();
        item.verCode = versionCode;
        return item;
    }

    @Override
    public String getName() {
        return "get upgrade info";
    }

    @Override
    public void onResult(ResultCode resultCode, JSONObject responseData) {
        // Any outcome but a connection failure stamps the check time, so a check with no stored
        // record then waits a day; HttpClient reports non-200 replies as connection failures, so
        // those leave the stamp unchanged.
        if (resultCode != ResultCode.ERROR_NET_CONNECT) {
            Prefs.setUpgradeTime(task.androidContext, System.currentTimeMillis());
        }
        if (resultCode == ResultCode.OK) {
            UpgradeInfo info = parse(responseData);
            if(info.verCode != versionCode){
                info.infoTime = System.currentTimeMillis();
                // Equal md5 and size keep the row and its file: with both sizes 100 the row is
                // refreshed, while 100 against 120 deletes the old row and file and saves the new
                // one.
                if(stored == null){
                    save(info);
                }else if(StringUtils.contentEquals(stored.md5,info.md5) &&
                        stored.size == info.size){
                    refresh(info,stored);
                }else {
                    //not same, delete old
                    task.deleteInfo(stored);
                    save(info);
                }
                if (info.id != -1) {
                    task.context.getDispatcher().submit(new UpgradeTask(task.context, info));
                }
            }
        }
    }

    @Override
    public String getUrl() {
        return "https://api-tracker.example/upgrade/info";
    }

    @Override
    public JSONObject getBody() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("libver", 1);
        root.put("appkey", StringCipher.identity(task.context.getAppKey()));
        root.put("appcha", StringCipher.identity(task.context.getChannelId()));
        root.put("clidid", StringCipher.decrypt(task.context.getDeviceId()));
        root.put("clibrand", StringCipher.encrypt(AppInfo.getBrand()));
        root.put("climodel", StringCipher.encrypt(AppInfo.getModel()));
        root.put("clitime", System.currentTimeMillis() / 1000);
        root.put("vercode", versionCode);
        return root;
    }

    public void send(){
        RequestQueue.execute(this);
    }
}
