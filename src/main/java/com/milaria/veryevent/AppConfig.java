/*
 * Holds app-wide constants (server bases, page size, storage paths) and a lazily created singleton
 * that keeps key/value settings in a Properties file named config inside the app's private config
 * directory. Every write, through both set overloads and remove, first loads the whole file
 * through get(). It then changes that Properties object and rewrites the full file through
 * setProps. get() gives back an empty Properties when the file is absent or unreadable, and
 * get(key) throws BaseException when the key is not stored. The singleton keeps
 * HdjApplication.context() for its getDir calls.
 */
package com.milaria.veryevent;

import android.content.Context;
import android.os.Environment;

import com.wman.sheep.common.exception.BaseException;
import com.wman.sheep.common.utils.CacheDirectoryUtil;
import com.wman.sheep.common.utils.FileUtil;
import com.wman.sheep.common.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class AppConfig {


    /**
     * server url
     */
     private static final String SERVER_HEADER = "https://api66.events.example";

    /**
     * 对外服务主接口
     */

    public static final String BETA_SERVER_HEADER = System.getProperty("veryevent.server", "https://api66.events.example");
    private static final String BETA_SERVER_TEST_HEADER = "http://api-test.events.example";

    /**
     * When the veryevent.server property is set, this value and BETA_SERVER_HEADER share that
     * base; otherwise the default host is used, and /doc/ is appended either way.
     */
    public static final String BETA_DOCS_SERVER = System.getProperty("veryevent.server", "https://doc.events.example") + "/doc/";
    /**
     * 分页默认条数
     */
    public static final int LIMIT = 10;

    /**
     * 默认图片保存路径
     */
    public static final String DEFAULT_SAVE_IMAGE_PATH = CacheDirectoryUtil.getCacheDirectory(HdjApplication.context(), null) + File.separator + "img" + File.separator;


    public static final String DEFAULT_CACHE_DIR = "huodongjia";

    /**
     * 默认其他文件保存路径
     */
    public static final String DEFAULT_SAVE_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + "huodongjia" + File.separator + "download" + File.separator;

    /**
     * The folder read by getDownloadPdfFileArray; like the download path it sits on external
     * storage, not in the cache directory used for images.
     */
    public static final String DEFAULT_SAVE_PDF_PATH = Environment.getExternalStorageDirectory() + File.separator + "huodongjia" + File.separator + "pdf" + File.separator;

    /**
     * Lists the PDF folder, creating it first when it is absent. If creation does not return
     * SUCCESS, a toast asks the user to check storage permission and an empty list comes back
     * instead of null.
     */
    public static List<File> getDownloadPdfFileArray() {
        List<File> listPathFiles;
        if (!FileUtil.checkFilePathExists(AppConfig.DEFAULT_SAVE_PDF_PATH)) {
            FileUtil.PathStatus success = FileUtil.createPath(AppConfig.DEFAULT_SAVE_PDF_PATH);
            if (success != FileUtil.PathStatus.SUCCESS) {
                ToastUtil.showTextToast("请检查SD读写卡权限!");
                listPathFiles = new ArrayList<>();
            } else {
                listPathFiles = FileUtil.listPathFiles(AppConfig.DEFAULT_SAVE_PDF_PATH);
            }
        } else {
            listPathFiles = FileUtil.listPathFiles(AppConfig.DEFAULT_SAVE_PDF_PATH);
        }
        return listPathFiles;
    }


    private Context mContext;
    private static AppConfig appConfig;

    /**
     * The first call creates the instance and stores the application context in it; later calls
     * return that same instance.
     */
    public static AppConfig getAppConfig() {
        if (appConfig == null) {
            appConfig = new AppConfig();
            appConfig.mContext = HdjApplication.context();
        }
        return appConfig;
    }

    /**
     * 获取配置项
     */
    public String get(String key) throws BaseException {
        Properties props = get();
        if (props == null) {
            throw new BaseException("App缓存异常");
        }
        // A key that is not stored raises BaseException, so callers never receive null from this
        // method.
        String value = props.getProperty(key);
        if (value == null) {
            throw new BaseException("没有登录或注册过");
        }
        return props.getProperty(key);
    }

    /**
     * Any failure while opening or loading, such as the file not existing on first run, is
     * swallowed. Callers then get whatever was loaded, usually an empty Properties, rather than an
     * error.
     */
    public Properties get() {
        FileInputStream fis = null;
        Properties props = new Properties();
        try {
            //读取config目录下得config文件
            File dirConf = mContext.getDir("config", Context.MODE_PRIVATE);
            fis = new FileInputStream(dirConf.getPath() + File.separator + "config");

            props.load(fis);
        } catch (Exception e) {

        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return props;
    }

    /**
     * Overwrites the whole file with p. Write errors are only printed, so set and remove give
     * callers no sign of failure.
     */
    private void setProps(Properties p) {
        FileOutputStream fos = null;
        try {
            //把config建在(自定义)app_config的目录下
            File dirConf = mContext.getDir("config", Context.MODE_PRIVATE);
            File conf = new File(dirConf, "config");
            fos = new FileOutputStream(conf);

            p.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Keys in ps replace stored values that have the same key, and stored keys not in ps stay as
     * they are.
     */
    public void set(Properties ps) {
        Properties props = get();
        props.putAll(ps);
        setProps(props);
    }

    public void set(String key, String value) {
        Properties props = get();
        props.setProperty(key, value);
        setProps(props);
    }

    /**
     * Keys that are not present are ignored, and the file is rewritten even when nothing was
     * removed.
     */
    public void remove(String... key) {
        Properties props = get();
        for (String k : key)
            props.remove(k);
        setProps(props);
    }

    /**
     * 保存配置文件的名称
     */
    private static final String APP_CONFIG = "config";


}
