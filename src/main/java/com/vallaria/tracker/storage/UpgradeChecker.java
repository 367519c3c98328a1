/*
 * Looks up, once at construction, a stored upgrade whose version code is above the installed one
 * and whose file path ends in .apk. It can then hand that file to the system package installer. An
 * existing instance does not see later changes to the upgrade table.
 */
package com.vallaria.tracker.storage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.vallaria.config.TrackerManager;
import com.vallaria.util.AppInfo;
import com.vallaria.util.StringUtils;

import java.io.File;

/** 升级信息管理类 */
public class UpgradeChecker {
  private UpgradeInfo info;

  public UpgradeChecker(TrackerManager manager, Context context) {
    int verCode = AppInfo.getVersionCode(context);
    String selection = UpgradeTable.COLUMN_VER_CODE + ">?";
    String[] args = {String.valueOf(verCode)};
    Dao dao = new Dao(manager.getDbHelper());
    // The query has no ORDER BY, so when several newer rows exist the one kept is whichever SQLite
    // returns first.
    Cursor cs = UpgradeTable.query(dao, UpgradeTable.COLUMNS, selection, args);
    if (cs != null) {
      try {
        if (cs.moveToFirst()) info = UpgradeTable.fromCursor(cs);
      } finally {
        cs.close();
      }
    }
    // A record without an .apk path is dropped, so hasUpgrade() reports only records that
    // install() will act on.
    if ((info != null)
        && (StringUtils.isEmpty(info.filePath) || !info.filePath.endsWith(".apk"))) {
      info = null;
    }
  }

  public void install(Context context) {
    if ((info == null)
        || StringUtils.isEmpty(info.filePath)
        || !info.filePath.endsWith(".apk")) {
      return;
    }
    // Any failure while building the Uri or starting the activity is logged and swallowed.
    // Examples are a path outside the provider's configured paths or no activity for the intent.
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      File file = new File(info.filePath);
      // From Android 7 a file:// Uri may not leave the app: the installer gets a content:// Uri
      // from the host's FileProvider (authority "<package>.fileprovider") with a read grant.
      Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
          ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
          : Uri.fromFile(file);
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      context.startActivity(intent);
    } catch (Exception e) {
      Logger.error("UpgradeInfo", "install", e);
    }
  }

  public boolean hasUpgrade() {
    return info != null;
  }
}
