/*
 * Keeps a single location client in a static field, shared by every helper instance. The first
 * constructor call creates it with a cached default option, and later calls reuse it. Start and
 * stop check the client's running state so repeated calls do nothing. Updating the option stops a
 * running client, records the new option as the user option and applies it. Listener registration,
 * single requests, assisted location and the hot-spot query all pass straight through to the
 * client.
 */
package location;

import android.content.Context;
import android.webkit.WebView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {
    /**
     * Static, so all helpers share one client; methods without a null check assume some helper has
     * already been constructed.
     */
    private static LocationClient locationClient;
    /**
     * Belongs to each instance, so it only serialises creation, start and stop calls made through
     * the same helper.
     */
    private Object lock = new Object();
    private static LocationClientOption defaultOption;
    /**
     * Set by updateOption or created empty by getUserOption; getUserOption never applies it to the
     * client.
     */
    private static LocationClientOption userOption;

    /**
     * The context is used only when no client exists yet; later instances ignore it and keep the
     * client's current option.
     */
    public LocationHelper(Context ctx) {
        synchronized (lock) {
            if (locationClient == null) {
                locationClient = new LocationClient(ctx);
                locationClient.setLocOption(getDefaultOption());
            }
        }
    }

    /**
     * 更新LocationClientOption参数选项
     *
     * @param option 配置参数
     * @return 始终返回false
     */
    public static boolean updateOption(LocationClientOption option) {
        if (option != null) {
            // A running client is stopped before the new option is set and is not restarted here,
            // so start must be called again to resume. A null option changes nothing.
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
            userOption = option;
            locationClient.setLocOption(option);
        }
        return false;
    }

    /**
     * 关闭辅助定位功能
     */
    public void disableAssistantLocation() {
        if (locationClient != null) {
            locationClient.disableAssistantLocation();
        }
    }

    /**
     * 启用辅助定位功能
     *
     * @param webView 用户传入的webview
     */
    public void enableAssistantLocation(WebView webView) {
        if (locationClient != null) {
            locationClient.enableAssistantLocation(webView);
        }
    }

    /**
     * 获取默认的LocationClientOption
     */
    public LocationClientOption getDefaultOption() {
        // Built once and cached statically, so every caller gets the same mutable object, and
        // changes made to it are seen by later callers.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            /**
             * 设置定位模式为高精度
             */
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

            /**
             * 设置定位结果的坐标系为bd09ll
             */
            defaultOption.setCoorType("bd09ll");
            /**
             * 设置发起定位请求的间隔，单位ms
             */
            defaultOption.setScanSpan(3000);
            /**
             * 设置需要地址信息
             */
            defaultOption.setIsNeedAddress(true);
            /**
             * 设置需要位置语义化结果
             */
            defaultOption.setIsNeedLocationDescribe(true);
            /**
             * 设置不需要设备方向结果
             */
            defaultOption.setNeedDeviceDirect(false);
            /**
             * 设置是否当GPS有效时按照固定频率输出GPS结果
             */
            defaultOption.setLocationNotify(false);
            /**
             * 设置是否忽略进程被杀死
             */
            defaultOption.setIgnoreKillProcess(true);
            /**
             * 是否获取位置描述信息
             */
            defaultOption.setIsNeedLocationDescribe(true);
            /**
             * 是否获取周边POI信息
             */
            defaultOption.setIsNeedLocationPoiList(true);
            /**
             * 设置网络定位时是否忽略缓存异常
             */
            defaultOption.SetIgnoreCacheException(false);
            /**
             * 打开GPS
             */
            defaultOption.setOpenGps(true);
            /**
             * 设置不需要海拔高度信息
             */
            defaultOption.setIsNeedAltitude(false);
        }

        return defaultOption;
    }

    /**
     * 获取用户设置的LocationClientOption
     */
    public LocationClientOption getUserOption() {
        // With no option from updateOption, an empty option is created and stored, but it is not
        // passed to the client.
        if (userOption == null) {
            userOption = new LocationClientOption();
        }

        return userOption;
    }

    /**
     * 获取SDK版本号
     *
     * @return 当前SDK版本号
     */
    public String getVersion() {
        if (locationClient != null) {
            return locationClient.getVersion();
        }
        return null;
    }

    /**
     * 判断是否是启动定位
     */
    public boolean isStarted() {
        // Dereferences the shared client directly, so a helper must have been constructed first.
        return locationClient.isStarted();
    }

    /**
     * 注册定位回调接口
     *
     * @param listener 定位回调
     * @return listener不为空时返回true，否则返回false
     */
    public boolean registerListener(BDLocationListener listener) {
        // A null listener is ignored and reported as false; any non-null listener is handed to the
        // client and reported as true.
        boolean isSuccess = false;
        if (listener != null) {
            locationClient.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 请求连接热点状态
     */
    public boolean requestHotSpot() {
        return locationClient.requestHotSpotState();
    }

    /**
     * 请求定位
     */
    public void requestLocation() {
        if (locationClient != null) {
            locationClient.requestLocation();
        }
    }

    /**
     * Checking isStarted under the lock makes a second start a no-op while the client is running.
     */
    public void start() {
        synchronized (lock) {
            if (locationClient != null && !locationClient.isStarted()) {
                locationClient.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            // Stopping an idle or missing client does nothing.
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
        }
    }

    /**
     * 注销定位回调
     *
     * @param listener 定位回调
     */
    public void unregisterListener(BDAbstractLocationListener listener) {
        // A null listener is ignored; otherwise the shared client must already exist.
        if (listener != null) {
            locationClient.unRegisterLocationListener(listener);
        }
    }
}
