/*
 * Hosts the main screen: a bottom navigation bar swaps four fragments into one container and
 * starts on the apps tab, with each fragment created lazily and then cached. After setup it asks
 * for permission to write to external storage. Granting it leads into the version check; refusing
 * leaves only a route to permission settings or closing the activity. The version check reads
 * cached version info from Config and may show a forced or optional update dialog, then download
 * the package with a progress dialog and hand it to the installer. When the info is missing or the
 * latest equals 17, the automatic path may instead open the weekly financial report page. Leaving
 * needs a second back press within two seconds.
 */
package cn.galleno.oa.ui.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galleno.oa.Application;
import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.main.apps.AppsFragment;
import cn.galleno.oa.ui.main.index.IndexFragment;
import cn.galleno.oa.ui.main.me.MeFragment;
import cn.galleno.oa.ui.main.safe.SafeFragment;
import cn.galleno.oa.ui.webview.WebViewActivity;

import com.alsavo.helper.permission.OnRequestPermissionListener;
import com.alsavo.helper.permission.Permission;
import com.alsavo.helper.util.ActivityUtils;
import com.alsavo.helper.util.DownloadUtils;
import com.alsavo.helper.util.FileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;

public final class MainActivity extends BaseActivity {

    @BindView(R.id.bottomnavigationview)
    BottomNavigationView mBottomnavigationview;

    private IndexFragment mIndexFragment;
    private AppsFragment mAppsFragment;
    private MeFragment mMeFragment;
    private SafeFragment mSafeFragment;

    /**
     * Time in milliseconds of the last back press that only showed the exit hint; it starts at 0,
     * so the first press always shows the hint.
     */
    private long mPreviousBackKeyDownTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Each tab's fragment is created on first selection and kept in its field, so switching
        // back reuses that instance; returning true marks the item as selected.
        mBottomnavigationview.setOnNavigationItemSelectedListener(item -> {
            BaseFragment fragment = null;
            switch (item.getItemId()) {
                case R.id.index:
                    if (mIndexFragment == null) {
                        mIndexFragment = new IndexFragment();
                    }
                    fragment = mIndexFragment;
                    break;
                case R.id.apps:
                    if (mAppsFragment == null) {
                        mAppsFragment = new AppsFragment();
                    }
                    fragment = mAppsFragment;
                    break;
                case R.id.safe:
                    if (mSafeFragment == null) {
                        mSafeFragment = new SafeFragment();
                    }
                    fragment = mSafeFragment;
                    break;
                case R.id.me:
                    if (mMeFragment == null) {
                        mMeFragment = new MeFragment();
                    }
                    fragment = mMeFragment;
                    break;
                default:
                    break;
            }

            // replace removes whatever fragment the container held, so only the selected tab's
            // fragment is attached at a time.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.framelayout, fragment)
                    .commit();

            return true;
        });
        // Clicking the apps item view fires the listener above, so the screen opens on the apps
        // tab with its fragment already attached.
        mBottomnavigationview.findViewById(R.id.apps).performClick();

        // Runs after the layout is set up; the version check, and through it the report, only
        // start once the permission is granted.
        checkPermission();
    }

    private void checkPermission() {
        Permission.with(this)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnRequestPermissionListener() {
                    @Override
                    public void onRequestPermissionSuccess() {
                        checkVersion(false);
                    }

                    @Override
                    public void onRequestPermissionFail() {
                        // The dialog cannot be cancelled and both buttons finish the activity, so
                        // the app cannot continue without the permission.
                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage("没有权限访问本机文件，APP无法运行")
                                .setCancelable(false)
                                .setPositiveButton("打开权限管理", (dialog, which) -> {
                                    ActivityUtils.openPermissionControlActivity(MainActivity.this);
                                    finish();
                                })
                                .setNegativeButton(R.string.logout, (dialog, which) -> finish())
                                .show();
                    }
                });
    }

    /**
     * When isClick is true, missing info or an up-to-date version shows a success message; when
     * false, those cases go to openReport instead. Outcomes, compared with the constant 17: a min
     * version of 18 gives a forced dialog whose only choices are update or quit; a min of 17 or
     * less with a latest of 18 gives an optional dialog; a latest of 16 gives no dialog, message
     * or report.
     */
    public void checkVersion(boolean isClick) {
        final Config.Version version = Config.getInstance(this).getVersion();
        if (version == null) {
            if (isClick) {
                showSuccess("没有新的版本信息");
            } else {
                openReport();
            }
            return;
        }
        if (17 != version.getLatestVersion()) {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                // The file is named after the last URL path segment, so a URL ending in /oa.apk is
                // saved as oa.apk in the cache directory.
                String fileName = version.getUrl().substring(version.getUrl().lastIndexOf('/') + 1);
                final File file = new File(FileUtils.getCacheDir(MainActivity.this), fileName);

                final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle(R.string.downloading);

                // The download runs on the IO scheduler while callbacks run on the main thread.
                // The dialog appears at subscription and each emitted value sets the progress bar.
                // On completion the installer opens and this activity closes; on error the dialog
                // closes and an error message shows.
                DownloadUtils.downloadWithLoading(MainActivity.this, version.getUrl(), file, fileName)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(progressDialog::setProgress, e -> {
                            progressDialog.dismiss();
                            showError("文件下载失败");
                        }, () -> {
                            progressDialog.dismiss();
                            ActivityUtils.openInstallApkActivity(MainActivity.this, file);
                            finish();
                        }, disposable -> progressDialog.show());
            };

            // The forced branch is checked first, so a min version above 17 wins even when the
            // latest is also higher.
            if (version.getMinVersion() > 17) {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(String.format("需要更新版本才能继续使用 v%s", version.getLatestVersionName()))
                        // yes 更新
                        // no  退出应用
                        .setMessage(version.getContent())
                        .setCancelable(false)
                        .setPositiveButton(R.string.update, listener)
                        .setNegativeButton(R.string.logout, (dialog, which) -> finish())
                        .show();
            } else if (version.getLatestVersion() > 17) {
                // 该版本已被忽略
                if (version.getLatestVersion() == Config.getInstance(this).getIgnoreVersion()) {
                    // An ignored latest version ends the check silently, even when isClick is
                    // true, so no dialog or message appears.
                    return;
                }
                // Unlike the forced dialog, this one can be cancelled; its neutral button stores
                // the latest version as ignored, which the check above compares on later calls.
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(String.format("发现新版本 v%s", version.getLatestVersionName()))
                        // yes 更新
                        // neutral 忽略该版本
                        // no 关闭窗口
                        .setMessage(version.getContent())
                        .setPositiveButton(R.string.update, listener)
                        .setNeutralButton("忽略该版本", (dialog, which) -> Config.getInstance(this).setIgnoreVersion(version.getLatestVersion()).apply())
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        } else if (isClick) {
            showSuccess("已是最新版本");
        } else {
            openReport();
        }
    }

    private void openReport() {
        // Opens the report only when the auth report flag is 1, and at most once per week number.
        if (Config.getInstance(this).getAuth().getReport() != 1) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.WEEK_OF_YEAR) == Config.getInstance(this).getReportTime()) {
            return;
        }
        // The week is saved before launching, so a later check in the same week does not reopen
        // the page; only the week number is stored, so years are not distinguished.
        Config.getInstance(this).setReportTime(calendar.get(Calendar.WEEK_OF_YEAR)).apply();

        // The path is appended directly to the server URL with no separator added.
        Intent intent = new Intent(this, WebViewActivity.class)
                .putExtra("url", Application.getApplication(this).getServerUrl() + "api/report/financialStatements")
                .putExtra("title", getString(R.string.financial_report));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        final long lastBackKeyDownTime = System.currentTimeMillis();
        // Example: presses at 10000 ms and 11500 ms differ by 1500, under 2000, so the second
        // press exits; a second press at 12500 ms would instead show the hint again and restart
        // the window.
        if ((lastBackKeyDownTime - mPreviousBackKeyDownTime) < 2000) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
            mPreviousBackKeyDownTime = lastBackKeyDownTime;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the me fragment only once it exists; the other fragments do not
        // receive them here.
        if (mMeFragment != null) {
            mMeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
