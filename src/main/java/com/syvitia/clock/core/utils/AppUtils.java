/*
 * Mostly independent static helpers that read app state from ClockCore, ConfigMng and Android
 * system services. The one chain is notification theme detection. A default notification is built
 * and its content view inflated. A text color is then read from the title, or else from a
 * breadth-first search of its text views, and compared with black by RGB distance.
 */
package com.syvitia.clock.core.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.dao.model.AccountInfo;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.device.DimensionUtil;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    public static boolean getIsScreen() {
        // The key is the current user id plus a suffix, so each account keeps its own value. With
        // no account the prefix is empty and one shared key is read. The default is true.
        AccountInfo tmpAccountInf = ClockCore.getInstance().getCurrAccountInfo();
        String userId = "";
        if (tmpAccountInf != null) {
            userId = tmpAccountInf.getUserId();
        }
        return ConfigMng.getInstance().loadBooleanKey(userId + "_key_ad_screen", true);
    }

    public static boolean isIP(String domain){
        if(domain.length() < 7 || "".equals(domain)){
            return false;
        }
        String pattern = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        Pattern pat = Pattern.compile(pattern);
        Matcher matcher = pat.matcher(domain);
        return matcher.matches();
    }

    public static int getRandom(int bound){
        // nextInt gives 0 up to bound minus one, and throws IllegalArgumentException when bound is
        // not positive.
        return TypeUtil.parseInt(new Random().nextInt(bound));
    }

    public static boolean isAppBackground(final Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        // Only this app's own process decides: any importance other than foreground counts as
        // background, and if the process is not listed the result is false.
        for (ActivityManager.RunningAppProcessInfo process : list) {
            if (process.processName.equals(context.getPackageName())) {
                if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 获取当前屏幕方向
     */
    public static boolean isScreenLandscape() {
        Context context = ClockCore.getInstance().getAppContext();
        int ori = context.getResources().getConfiguration().orientation;
        return ori == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getStatusBarHeight(Context context) {
        // The 20dp value is a fallback that is kept when the system dimension lookup throws.
        int result = DimensionUtil.dp2px(20.0F);
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);
        } catch (Exception ignored) {
        }

        return result;
    }

    public static Long getUserId() {

        String uid = ClockCore.getInstance().getUserModule().getUserId();
        // An empty id from the user module falls back to the stored "app_useruid" value, or "0"
        // when none is stored.
        if(TextUtils.isEmpty(uid)){
            uid = ConfigMng.getInstance().loadStringKey("app_useruid","0");
        }
        return TypeUtil.parseLong(uid);
    }

    /**
     * 判断通知栏主题模式是否为深色
     */
    public static boolean isDarkNotificationTheme(Context context) {
        // Text that is not close to black means light text on a dark background. If findColor
        // finds nothing it returns 0, which becomes black once opacity is forced, so the result is
        // false.
        return !isSimilarColor(Color.BLACK, getNotificationColor(context));
    }

    /**
     * build a default notification to read its text color;
     * on older versions the default content view is inflated into a layout
     */
    private static int getNotificationColor(Context context) {

        // An empty channel id suffices because the notification is only built here to read its
        // layout.
        Notification notification = new NotificationCompat.Builder(context, "").build();
        int layoutId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N on contentView is not filled in by default, so the template view is built here.
            layoutId = Notification.Builder.recoverBuilder(context, notification).createContentView().getLayoutId();
        } else {
            layoutId = notification.contentView.getLayoutId();
        }
        ViewGroup notificationLayout = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);

        //if we can extract the title from the inflated view, let's try to retrieve it's color
        if (notificationLayout.findViewById(android.R.id.title) != null) {
            TextView title = (TextView) notificationLayout.findViewById(android.R.id.title);

            return title.getCurrentTextColor();
        } else {
            // no title view: search the layout's text views for a color
            return findColor(notificationLayout);
        }
    }

    /**
     * use a deque not to overload the system with heavy recurring calls
     */
    private static int findColor(ViewGroup group) {
        // Breadth-first order: child groups are added at the tail, and the head group is processed
        // and then removed. Non-white text colors overwrite one another, so the last one visited
        // wins; the result is 0 when there is none.
        Deque<ViewGroup> stack = new LinkedList<ViewGroup>();
        stack.add(group);
        int color = 0;
        while (stack.size() > 0) {
            ViewGroup innerGroup = stack.getFirst();
            for (int i = 0; i < innerGroup.getChildCount(); i++) {
                if (innerGroup.getChildAt(i) instanceof ViewGroup) {
                    stack.add((ViewGroup) innerGroup.getChildAt(i));
                } else if (innerGroup.getChildAt(i) instanceof TextView) {
                    if (((TextView) innerGroup.getChildAt(i)).getCurrentTextColor() != Color.WHITE) {
                        color = ((TextView) innerGroup.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            // remove(Object) drops the first occurrence, which is the head that was just
            // processed.
            stack.remove(innerGroup);
        }
        return color;
    }

    /**
     * 按 RGB 距离判断两个颜色是否相近
     */
    private static boolean isSimilarColor(int baseColor, int color) {
        // Alpha is forced to opaque so only red, green and blue count. Black against 0x444444
        // gives sqrt(3·68²) ≈ 117.8, below 180, so the colors are similar; black against white
        // gives about 441.7.
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColor = color | 0xff000000;
        int baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
        int baseGreen = Color.green(simpleBaseColor) - Color.green(simpleColor);
        int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);
        double value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue);
        if (value < 180.0) {
            return true;
        }
        return false;
    }

    /**
     * 当前是否为深色主题
     */
    public static boolean isCurrDarkTheme() {
        // A value of -1 follows the system night mode and 2 is dark; any other stored value counts
        // as not dark.
        int themeType= ConfigMng.getNoteThemeType();
        if(themeType==-1){
            // 跟随系统的夜间模式
            return (ClockCore.getInstance().getAppContext().getResources().getConfiguration().uiMode &  Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }
        return themeType==2;
    }

    /**
     * 是否支持在设置中将深色模式修改成系统模式
     */
    public static boolean isDarkThemeSupportFollowSystem(){
        // Two listed manufacturers qualify from API 28 upward; every other device qualifies only
        // above API 28.
        if(android.os.Build.MANUFACTURER.trim().toLowerCase().contains("samsung") && android.os.Build.VERSION.SDK_INT >=  Build.VERSION_CODES.P){
            return true;
        }else if ((android.os.Build.MANUFACTURER.trim().toLowerCase().contains("xiaomi") && android.os.Build.VERSION.SDK_INT >=  Build.VERSION_CODES.P)){
            return true;
        }else if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            return true;
        }
        return false;
    }
}
