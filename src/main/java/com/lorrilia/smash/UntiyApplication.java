/*
 * Stores the Application instance in a static field when it is created, then starts red-envelope
 * SDK setup. UmInIt separately configures Umeng analytics and then runs the same setup again.
 */
package com.lorrilia.smash;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

public class UntiyApplication extends Application {
    public static UntiyApplication m_UntiyApplication = null;
    private String TAG="友盟";



    @Override

    public void onCreate() {

        super.onCreate();
        // Must be assigned before InitRed, which passes this field to GameSDK.initialize.
        m_UntiyApplication=this;
        RedEnvelopeHelper.getInstance().InitRed();
    }

    private String UmAppId = "YOUR_UMENG_APP_ID";
    private String UmengMessageSecret = "YOUR_UMENG_MESSAGE_SECRET";

    public void UmInIt(){
        // Registers with Umeng under channel toutiao as a phone device.
        UMConfigure.init(this, UmAppId,
                "toutiao", UMConfigure.DEVICE_TYPE_PHONE,
                UmengMessageSecret);


        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        UMConfigure.setProcessEvent(true); // 多进程统计
        UMGameAgent.init(getBaseContext());


        //设置最短的两次session的间隔（单位:毫秒）
        MobclickAgent.setSessionContinueMillis(40 * 1000);

        // Signs every user in under the same fixed ID, userID.
        MobclickAgent.onProfileSignIn("userID");

        // Calls InitRed again, even though onCreate has already called it.
        RedEnvelopeHelper.getInstance().InitRed();


    }





}
